/* Stand-in for the price list model library: what a rate tier, date range, day range and time of day range share (the rate plan, a rate, the parts below, the dirty flag), written from this program's callers. */
package com.portal.pricing;

import java.util.List;

abstract class RatedPart {
    final RatePlan mRatePlan;
    Rate mRate;
    boolean mDirty;

    RatedPart(RatePlan ratePlan) {
        mRatePlan = ratePlan;
    }

    /* the parts below this one (date ranges, day ranges, time of day ranges) */
    abstract List<? extends RatedPart> parts();

    public Rate getRate() { return mRate; }
    public void setRate(Rate rate) { mRate = rate; mDirty = true; }

    boolean isDirty() {
        if (mDirty || (mRate != null && mRate.isDirty()))
            return true;
        for (RatedPart p : parts())
            if (p.isDirty())
                return true;
        return false;
    }

    void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty) {
            if (mRate != null)
                mRate.setDirty(false);
            for (RatedPart p : parts())
                p.setDirty(false);
        }
    }

    /* all of a rate plan's rates at and below this part */
    void collectRates(List<Rate> rates) {
        if (mRate != null)
            rates.add(mRate);
        for (RatedPart p : parts())
            p.collectRates(rates);
    }
}
