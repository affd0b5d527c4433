/* Stand-in for the price list model library: an alternate deal of a best pricing (the deal, its minimum charge, its resource conditions), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldConditions;
import com.portal.pcm.fields.FldDealName;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldMinimum;

import java.math.BigDecimal;
import java.util.ArrayList;

/*
 * FList (an element of PIN_FLD_DEALS of a best pricing): PIN_FLD_DEAL_OBJ (/deal, id -1: referred
 * to by name), PIN_FLD_DEAL_NAME, PIN_FLD_MINIMUM, PIN_FLD_CONDITIONS (AlternateDealCondition).
 * A deal read from an FList is a Deal that carries only the name.
 */
public class AlternateDealData {
    private Deal mDeal;
    private BigDecimal mMinimumCharge = Constants.BIG_DECIMAL_DEFAULT;
    private ArrayList mConditions = new ArrayList();
    private boolean mDirty;

    public Deal getCurrentAlternateDeal() { return mDeal; }
    public void setCurrentAlternateDeal(Deal deal) { mDeal = deal; mDirty = true; }
    public BigDecimal getMinimumCharge() { return mMinimumCharge; }
    public void setMinimumCharge(BigDecimal charge) { mMinimumCharge = charge; mDirty = true; }
    /* the live list of AlternateDealCondition */
    public ArrayList getAlternateDealConditions() { return mConditions; }
    public void setAlternateDealConditions(ArrayList conditions) { mConditions = conditions == null ? new ArrayList() : conditions; mDirty = true; }

    boolean isDirty() { return mDirty; }
    void setDirty(boolean dirty) { mDirty = dirty; }

    /* a copy whose conditions are copied; the deal is shared */
    AlternateDealData duplicate() {
        AlternateDealData d = new AlternateDealData();
        d.mDeal = mDeal;
        d.mMinimumCharge = mMinimumCharge;
        for (Object c : mConditions)
            d.mConditions.add(((AlternateDealCondition) c).duplicate());
        d.mDirty = mDirty;
        return d;
    }

    void populate(FList f) {
        mDeal = new Deal();
        mDeal.mName = PricingUtils.getStrFromFlist(f, FldDealName.getInst(), "");
        mDeal.mNew = false;
        mMinimumCharge = PricingUtils.getDecimalFromFlist(f, FldMinimum.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mConditions.clear();
        for (FList e : PricingUtils.elements(f, FldConditions.getInst())) {
            AlternateDealCondition c = new AlternateDealCondition();
            c.populate(e);
            mConditions.add(c);
        }
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldDealObj.getInst(), PricingUtils.newPoid("/deal"));
        f.set(FldDealName.getInst(), mDeal == null ? "" : mDeal.getName());
        f.set(FldMinimum.getInst(), mMinimumCharge == null ? Constants.BIG_DECIMAL_DEFAULT : mMinimumCharge);
        for (Object c : mConditions)
            PricingUtils.addElement(f, FldConditions.getInst(), ((AlternateDealCondition) c).toFlist());
        return f;
    }
}
