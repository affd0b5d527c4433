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
public class RateTier extends RatedPart {
    private String mName = "";
    private int mTierType = 2;
    private final List<DateRange> mDateRanges = new ArrayList<>();

    public RateTier(RatePlan ratePlan) {
        super(ratePlan);
    }

    RateTier(RateTier o, RatePlan ratePlan) {
        super(ratePlan);
        mName = o.mName;
        mTierType = o.mTierType;
        mRate = Rate.copy(o.mRate, ratePlan);
        for (DateRange dr : o.mDateRanges)
            mDateRanges.add(new DateRange(dr, ratePlan));
        mDirty = o.mDirty;
    }

    RateTier(FList f, RatePlan ratePlan) {
        super(ratePlan);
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

    List<DateRange> parts() { return mDateRanges; }

    public String toString() { return mName; }
}
