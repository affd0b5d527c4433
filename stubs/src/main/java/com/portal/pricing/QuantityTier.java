/* Stand-in for the price list model library: a quantity tier of a rate (a quantity range and its balance impacts), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldBalImpacts;
import com.portal.pcm.fields.FldStepMax;
import com.portal.pcm.fields.FldStepMin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/*
 * FList (an element of PIN_FLD_QUANTITY_TIERS): PIN_FLD_STEP_MIN, PIN_FLD_STEP_MAX (absent: no bound),
 * PIN_FLD_BAL_IMPACTS.
 */
public class QuantityTier {
    private final Rate mRate;
    private BigDecimal mMinQuantity;
    private BigDecimal mMaxQuantity;
    private final List<BalanceImpact> mBalanceImpacts = new ArrayList<>();
    private boolean mDirty;

    public QuantityTier(Rate rate) {
        mRate = rate;
    }

    /* a deep copy of o belonging to rate (null: to o's rate) */
    public QuantityTier(QuantityTier o, Rate rate) {
        mRate = rate != null ? rate : o.mRate;
        mMinQuantity = o.mMinQuantity;
        mMaxQuantity = o.mMaxQuantity;
        for (BalanceImpact bi : o.mBalanceImpacts)
            mBalanceImpacts.add(new BalanceImpact(bi));
        mDirty = o.mDirty;
    }

    QuantityTier(FList f, Rate rate) {
        mRate = rate;
        mMinQuantity = PricingUtils.getDecimalFromFlist(f, FldStepMin.getInst(), null);
        mMaxQuantity = PricingUtils.getDecimalFromFlist(f, FldStepMax.getInst(), null);
        for (FList e : PricingUtils.elements(f, FldBalImpacts.getInst()))
            mBalanceImpacts.add(new BalanceImpact(e));
    }

    FList toFlist() {
        FList f = new FList();
        if (mMinQuantity != null)
            f.set(FldStepMin.getInst(), mMinQuantity);
        if (mMaxQuantity != null)
            f.set(FldStepMax.getInst(), mMaxQuantity);
        for (BalanceImpact bi : mBalanceImpacts)
            PricingUtils.addElement(f, FldBalImpacts.getInst(), bi.toFlist());
        return f;
    }

    public Rate getRate() { return mRate; }

    /* null: no lower bound */
    public BigDecimal getMinQuantity() { return mMinQuantity; }
    public void setMinQuantity(BigDecimal min) { mMinQuantity = min; mDirty = true; }
    /* null: no upper bound */
    public BigDecimal getMaxQuantity() { return mMaxQuantity; }
    public void setMaxQuantity(BigDecimal max) { mMaxQuantity = max; mDirty = true; }

    public int getBalanceImpactCount() { return mBalanceImpacts.size(); }
    /* the balance impact at i, or null (e.g. -1: no row being edited) */
    public BalanceImpact getBalanceImpact(int i) { return i >= 0 && i < mBalanceImpacts.size() ? mBalanceImpacts.get(i) : null; }

    /* adds a balance impact with no resource yet */
    public BalanceImpact addBalanceImpact() {
        BalanceImpact bi = new BalanceImpact();
        addBalanceImpact(bi);
        return bi;
    }

    public void addBalanceImpact(BalanceImpact bi) {
        mBalanceImpacts.add(bi);
        mDirty = true;
    }

    public void deleteBalanceImpact(int i) {
        mBalanceImpacts.remove(i);
        mDirty = true;
    }

    public void clearBalanceImpacts() {
        mBalanceImpacts.clear();
        mDirty = true;
    }

    public boolean isDirty() {
        if (mDirty)
            return true;
        for (BalanceImpact bi : mBalanceImpacts)
            if (bi.isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (BalanceImpact bi : mBalanceImpacts)
                bi.setDirty(false);
    }

    /* the range is valid when it is open on a side or its minimum is below its maximum */
    public boolean isValid() {
        return mMinQuantity == null || mMaxQuantity == null || mMinQuantity.compareTo(mMaxQuantity) < 0;
    }

    /* every balance impact names a resource */
    public boolean isValidResourceID() {
        for (BalanceImpact bi : mBalanceImpacts)
            if (bi.getResourceID() == 0)
                return false;
        return true;
    }

    /* the tier's label: its range, e.g. "0 - 10" or "10 - No Maximum" */
    public String getObjName() {
        return bound(mMinQuantity, "No Minimum", -1) + " - " + bound(mMaxQuantity, "No Maximum", -1);
    }

    /* the tier's label with the bounds shown with that many decimals */
    public String getObjName(int precision) {
        return bound(mMinQuantity, "No Minimum", precision) + " - " + bound(mMaxQuantity, "No Maximum", precision);
    }

    private static String bound(BigDecimal q, String none, int precision) {
        if (q == null)
            return none;
        return (precision < 0 ? q : q.setScale(precision, RoundingMode.HALF_UP)).toPlainString();
    }

    public String toString() { return getObjName(); }
}
