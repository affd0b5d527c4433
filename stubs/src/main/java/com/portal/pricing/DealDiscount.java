/* Stand-in for the price list model library: a discount of a deal (quantity, status, validity periods), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDiscName;
import com.portal.pcm.fields.FldDiscountObj;

/*
 * FList (an element of PIN_FLD_DISCOUNTS of a deal): PIN_FLD_DISCOUNT_OBJ (/discount, id -1: referred to
 * by name), PIN_FLD_DISC_NAME and the DealElement fields.
 */
public class DealDiscount extends DealElement {
    public String getDiscountName() { return mName; }
    public void setDiscountName(String name) { setName(name); }
    public int getDiscountStatus() { return getStatus(); }
    public void setDiscountStatus(int status) { setStatus(status); }

    /* a copy of other, belonging to the same deal */
    public void populate(DealDiscount other) {
        copyElement(other);
    }

    void populate(FList f) {
        readElement(f);
        mPoid = PricingUtils.getPoidFromFlist(f, FldDiscountObj.getInst());
        mName = PricingUtils.getStrFromFlist(f, FldDiscName.getInst(), "");
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldDiscountObj.getInst(), PricingUtils.newPoid("/discount"));
        f.set(FldDiscName.getInst(), mName);
        writeElement(f);
        return f;
    }
}
