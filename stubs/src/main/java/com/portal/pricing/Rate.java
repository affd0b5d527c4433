/* Stand-in for the price list model library: a rate of a rate plan (description, proration, step, quantity tiers), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldProrateFirst;
import com.portal.pcm.fields.FldProrateLast;
import com.portal.pcm.fields.FldQuantityTiers;
import com.portal.pcm.fields.FldRates;
import com.portal.pcm.fields.FldStepResourceId;
import com.portal.pcm.fields.FldStepType;
import com.portal.pcm.fields.FldType;

import java.util.ArrayList;
import java.util.List;

/*
 * FList: the rate of a rate tier, date range, day range or time of day range is element 0 of that
 * level's PIN_FLD_RATES: PIN_FLD_DESCR, PIN_FLD_PRORATE_FIRST, PIN_FLD_PRORATE_LAST (701 charge,
 * 702 calculate, 703 don't charge), PIN_FLD_STEP_TYPE, PIN_FLD_STEP_RESOURCE_ID, PIN_FLD_TYPE (740: the
 * rate is the default), PIN_FLD_QUANTITY_TIERS.
 */
public class Rate {
    private final RatePlan mPlan;
    private String mDescription = "New Rate";
    private int mProrateFirst = 702;
    private int mProrateLast = 702;
    private int mStepType;
    private int mStepResource;
    private int mDefault;
    private final List<QuantityTier> mQuantityTiers = new ArrayList<>();
    private boolean mDirty;

    public Rate(RatePlan plan) {
        mPlan = plan;
    }

    Rate(Rate o, RatePlan plan) {
        mPlan = plan;
        mDescription = o.mDescription;
        mProrateFirst = o.mProrateFirst;
        mProrateLast = o.mProrateLast;
        mStepType = o.mStepType;
        mStepResource = o.mStepResource;
        mDefault = o.mDefault;
        for (QuantityTier qt : o.mQuantityTiers)
            mQuantityTiers.add(new QuantityTier(qt, this));
        mDirty = o.mDirty;
    }

    private Rate(FList f, RatePlan plan) {
        mPlan = plan;
        mDescription = PricingUtils.getStrFromFlist(f, FldDescr.getInst(), "");
        mProrateFirst = PricingUtils.getIntFromFlist(f, FldProrateFirst.getInst(), 702);
        mProrateLast = PricingUtils.getIntFromFlist(f, FldProrateLast.getInst(), 702);
        mStepType = PricingUtils.getIntFromFlist(f, FldStepType.getInst(), 0);
        mStepResource = PricingUtils.getIntFromFlist(f, FldStepResourceId.getInst(), 0);
        mDefault = PricingUtils.getIntFromFlist(f, FldType.getInst(), 0);
        for (FList e : PricingUtils.elements(f, FldQuantityTiers.getInst()))
            mQuantityTiers.add(new QuantityTier(e, this));
    }

    /* the rate held by owner (element 0 of its PIN_FLD_RATES), or null */
    static Rate read(FList owner, RatePlan plan) {
        for (FList e : PricingUtils.elements(owner, FldRates.getInst()))
            return new Rate(e, plan);
        return null;
    }

    /* puts rate (when not null) into owner as element 0 of PIN_FLD_RATES */
    static void write(FList owner, Rate rate) {
        if (rate == null)
            return;
        FList f = new FList();
        f.set(FldDescr.getInst(), rate.mDescription);
        f.set(FldProrateFirst.getInst(), rate.mProrateFirst);
        f.set(FldProrateLast.getInst(), rate.mProrateLast);
        f.set(FldStepType.getInst(), rate.mStepType);
        f.set(FldStepResourceId.getInst(), rate.mStepResource);
        f.set(FldType.getInst(), rate.mDefault);
        for (QuantityTier qt : rate.mQuantityTiers)
            PricingUtils.addElement(f, FldQuantityTiers.getInst(), qt.toFlist());
        owner.setElement(FldRates.getInst(), 0, f);
    }

    static Rate copy(Rate rate, RatePlan plan) {
        return rate == null ? null : new Rate(rate, plan);
    }

    public RatePlan getPlan() { return mPlan; }

    public String getDescription() { return mDescription; }
    public void setDescription(String descr) { mDescription = descr == null ? "" : descr; mDirty = true; }
    public int getProrateFirst() { return mProrateFirst; }
    public void setProrateFirst(int prorate) { mProrateFirst = prorate; mDirty = true; }
    public int getProrateLast() { return mProrateLast; }
    public void setProrateLast(int prorate) { mProrateLast = prorate; mDirty = true; }
    /* 0, 1 or 2 (2: the step is based on the step resource) */
    public int getStepType() { return mStepType; }
    public void setStepType(int type) { mStepType = type; mDirty = true; }
    public int getStepResource() { return mStepResource; }
    public void setStepResource(int resource) { mStepResource = resource; mDirty = true; }
    /* 740 when the rate is the default rate, else 0 */
    public int getDefault() { return mDefault; }
    public void setDefault(int dflt) { mDefault = dflt; mDirty = true; }

    public int getQuantityTierCount() { return mQuantityTiers.size(); }
    public QuantityTier getQuantityTier(int i) { return mQuantityTiers.get(i); }

    /* adds a quantity tier without bounds and balance impacts */
    public QuantityTier addQuantityTier() {
        QuantityTier qt = new QuantityTier(this);
        addQuantityTier(qt);
        return qt;
    }

    public void addQuantityTier(QuantityTier qt) {
        mQuantityTiers.add(qt);
        mDirty = true;
    }

    public void deleteQuantityTier(QuantityTier qt) {
        mQuantityTiers.remove(qt);
        mDirty = true;
    }

    public boolean isDirty() {
        if (mDirty)
            return true;
        for (QuantityTier qt : mQuantityTiers)
            if (qt.isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (QuantityTier qt : mQuantityTiers)
                qt.setDirty(false);
    }

    public String toString() { return mDescription; }
}
