/* Stand-in for the price list model library: a product of a deal (quantity, status, validity periods, discounts), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldCycleDiscount;
import com.portal.pcm.fields.FldProdName;
import com.portal.pcm.fields.FldProductObj;
import com.portal.pcm.fields.FldPurchaseDiscount;
import com.portal.pcm.fields.FldUsageDiscount;

import java.math.BigDecimal;

/*
 * FList (an element of PIN_FLD_PRODUCTS of a deal): PIN_FLD_PRODUCT_OBJ (/product, id -1: referred to by name), PIN_FLD_PROD_NAME, PIN_FLD_{PURCHASE,CYCLE,USAGE}_DISCOUNT (fractions, 0.15 = 15%) and
 * the DealElement fields.
 */
public class DealProduct extends DealElement {
    private BigDecimal mPurchaseDiscount = Constants.BIG_DECIMAL_DEFAULT;
    private BigDecimal mCycleDiscount = Constants.BIG_DECIMAL_DEFAULT;
    private BigDecimal mUsageDiscount = Constants.BIG_DECIMAL_DEFAULT;

    public String getProductName() { return mName; }
    public void setProductName(String name) { setName(name); }
    public int getProductStatus() { return getStatus(); }
    public void setProductStatus(int status) { setStatus(status); }
    public BigDecimal getPurchaseDiscount() { return mPurchaseDiscount; }
    public void setPurchaseDiscount(BigDecimal d) { mPurchaseDiscount = d; mDirty = true; }
    public BigDecimal getCycleDiscount() { return mCycleDiscount; }
    public void setCycleDiscount(BigDecimal d) { mCycleDiscount = d; mDirty = true; }
    public BigDecimal getUsageDiscount() { return mUsageDiscount; }
    public void setUsageDiscount(BigDecimal d) { mUsageDiscount = d; mDirty = true; }

    /* a copy of other, belonging to the same deal */
    public void populate(DealProduct other) {
        copyElement(other);
        mPurchaseDiscount = other.mPurchaseDiscount;
        mCycleDiscount = other.mCycleDiscount;
        mUsageDiscount = other.mUsageDiscount;
    }

    void populate(FList f) {
        readElement(f);
        mPoid = PricingUtils.getPoidFromFlist(f, FldProductObj.getInst());
        mName = PricingUtils.getStrFromFlist(f, FldProdName.getInst(), "");
        mPurchaseDiscount = PricingUtils.getDecimalFromFlist(f, FldPurchaseDiscount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mCycleDiscount = PricingUtils.getDecimalFromFlist(f, FldCycleDiscount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mUsageDiscount = PricingUtils.getDecimalFromFlist(f, FldUsageDiscount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldProductObj.getInst(), PricingUtils.newPoid("/product"));
        f.set(FldProdName.getInst(), mName);
        writeElement(f);
        f.set(FldPurchaseDiscount.getInst(), mPurchaseDiscount == null ? Constants.BIG_DECIMAL_DEFAULT : mPurchaseDiscount);
        f.set(FldCycleDiscount.getInst(), mCycleDiscount == null ? Constants.BIG_DECIMAL_DEFAULT : mCycleDiscount);
        f.set(FldUsageDiscount.getInst(), mUsageDiscount == null ? Constants.BIG_DECIMAL_DEFAULT : mUsageDiscount);
        return f;
    }
}
