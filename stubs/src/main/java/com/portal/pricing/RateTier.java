/* Stand-in for the price list model library: a rate tier of a rate plan (a rate of its own, or date ranges), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDateRanges;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldType;

import java.util.ArrayList;
import java.util.List;

/*
 * Tier type: 0 absolute dates, 1 relative dates, 2 simple (a rate of its own). FList (an element of
 * PIN_FLD_RATE_TIERS): PIN_FLD_NAME, PIN_FLD_TYPE, PIN_FLD_RATES, PIN_FLD_DATE_RANGES.
 */
public class RateTier {
    private final RatePlan mRatePlan;
    private String mName = "";
    private int mTierType = 2;
    private Rate mRate;
    private final List<DateRange> mDateRanges = new ArrayList<>();
    private boolean mDirty;

    public RateTier(RatePlan ratePlan) {
        mRatePlan = ratePlan;
    }

    RateTier(RateTier o, RatePlan ratePlan) {
        mRatePlan = ratePlan;
        mName = o.mName;
        mTierType = o.mTierType;
        mRate = Rate.copy(o.mRate, ratePlan);
        for (DateRange dr : o.mDateRanges)
            mDateRanges.add(new DateRange(dr, ratePlan));
        mDirty = o.mDirty;
    }

    RateTier(FList f, RatePlan ratePlan) {
        mRatePlan = ratePlan;
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mTierType = PricingUtils.getIntFromFlist(f, FldType.getInst(), 2);
        mRate = Rate.read(f, ratePlan);
        for (FList e : PricingUtils.elements(f, FldDateRanges.getInst()))
            mDateRanges.add(new DateRange(e, ratePlan));
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        f.set(FldType.getInst(), mTierType);
        Rate.write(f, mRate);
        for (DateRange dr : mDateRanges)
            PricingUtils.addElement(f, FldDateRanges.getInst(), dr.toFlist());
        return f;
    }

    public RatePlan getRatePlan() { return mRatePlan; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; mDirty = true; }
    public int getTierType() { return mTierType; }
    public void setTierType(int type) { mTierType = type; mDirty = true; }

    public Rate getRate() { return mRate; }
    public void setRate(Rate rate) { mRate = rate; mDirty = true; }

    /* the date range at i, or null */
    public DateRange getDateRange(int i) { return i >= 0 && i < mDateRanges.size() ? mDateRanges.get(i) : null; }

    public void addDateRange(DateRange dr) {
        mDateRanges.add(dr);
        mDirty = true;
    }

    /* whether the first date range is divided into calendar day ranges */
    public boolean usesDayRanges() {
        DateRange dr = getDateRange(0);
        return dr != null && dr.usesDayRanges();
    }

    boolean isDirty() {
        if (mDirty || (mRate != null && mRate.isDirty()))
            return true;
        for (DateRange dr : mDateRanges)
            if (dr.isDirty())
                return true;
        return false;
    }

    void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty) {
            if (mRate != null)
                mRate.setDirty(false);
            for (DateRange dr : mDateRanges)
                dr.setDirty(false);
        }
    }

    void collectRates(List<Rate> rates) {
        if (mRate != null)
            rates.add(mRate);
        for (DateRange dr : mDateRanges)
            dr.collectRates(rates);
    }

    public String toString() { return mName; }
}
