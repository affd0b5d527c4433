/* Stand-in for the price list model library: the validity of a rate tier (absolute dates or relative offsets) with a rate or day ranges, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDayRanges;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldRelativeEndOffset;
import com.portal.pcm.fields.FldRelativeEndUnit;
import com.portal.pcm.fields.FldRelativeStartOffset;
import com.portal.pcm.fields.FldRelativeStartUnit;
import com.portal.pcm.fields.FldStartT;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * The epoch date stands for immediately / never, a relative offset of 0 likewise. FList (an element of
 * PIN_FLD_DATE_RANGES): PIN_FLD_START_T, PIN_FLD_END_T, PIN_FLD_RELATIVE_START_OFFSET,
 * PIN_FLD_RELATIVE_START_UNIT, PIN_FLD_RELATIVE_END_OFFSET, PIN_FLD_RELATIVE_END_UNIT, PIN_FLD_FLAGS
 * (1: uses day ranges), PIN_FLD_RATES, PIN_FLD_DAY_RANGES.
 */
public class DateRange extends RatedPart {
    private Date mAbsStartDate = PricingUtils.getEpochDate();
    private Date mAbsEndDate = PricingUtils.getEpochDate();
    private int mRelStartDate;
    private int mRelEndDate;
    private int mRelStartUnits = 4;
    private int mRelEndUnits = 4;
    private boolean mUsesDayRanges;
    private final List<DayRange> mDayRanges = new ArrayList<>();

    public DateRange(RatePlan ratePlan) {
        super(ratePlan);
    }

    DateRange(DateRange o, RatePlan ratePlan) {
        super(ratePlan);
        mAbsStartDate = PricingUtils.copy(o.mAbsStartDate);
        mAbsEndDate = PricingUtils.copy(o.mAbsEndDate);
        mRelStartDate = o.mRelStartDate;
        mRelEndDate = o.mRelEndDate;
        mRelStartUnits = o.mRelStartUnits;
        mRelEndUnits = o.mRelEndUnits;
        mUsesDayRanges = o.mUsesDayRanges;
        mRate = Rate.copy(o.mRate, ratePlan);
        for (DayRange dr : o.mDayRanges)
            mDayRanges.add(new DayRange(dr, ratePlan, this));
        mDirty = o.mDirty;
    }

    DateRange(FList f, RatePlan ratePlan) {
        super(ratePlan);
        mAbsStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mAbsEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        mRelStartDate = PricingUtils.getIntFromFlist(f, FldRelativeStartOffset.getInst(), 0);
        mRelStartUnits = PricingUtils.getIntFromFlist(f, FldRelativeStartUnit.getInst(), 4);
        mRelEndDate = PricingUtils.getIntFromFlist(f, FldRelativeEndOffset.getInst(), 0);
        mRelEndUnits = PricingUtils.getIntFromFlist(f, FldRelativeEndUnit.getInst(), 4);
        mUsesDayRanges = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0) == 1;
        mRate = Rate.read(f, ratePlan);
        for (FList e : PricingUtils.elements(f, FldDayRanges.getInst()))
            mDayRanges.add(new DayRange(e, ratePlan, this));
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldStartT.getInst(), mAbsStartDate);
        f.set(FldEndT.getInst(), mAbsEndDate);
        f.set(FldRelativeStartOffset.getInst(), mRelStartDate);
        f.set(FldRelativeStartUnit.getInst(), mRelStartUnits);
        f.set(FldRelativeEndOffset.getInst(), mRelEndDate);
        f.set(FldRelativeEndUnit.getInst(), mRelEndUnits);
        f.set(FldFlags.getInst(), mUsesDayRanges ? 1 : 0);
        Rate.write(f, mRate);
        for (DayRange dr : mDayRanges)
            PricingUtils.addElement(f, FldDayRanges.getInst(), dr.toFlist());
        return f;
    }

    public Date getAbsStartDate() { return mAbsStartDate; }
    public void setAbsStartDate(Date date) { mAbsStartDate = date; mDirty = true; }
    public Date getAbsEndDate() { return mAbsEndDate; }
    public void setAbsEndDate(Date date) { mAbsEndDate = date; mDirty = true; }

    /* relative start offset (0: immediately) in units of getRelStartUnits */
    public int getRelStartDate() { return mRelStartDate; }
    public void setRelStartDate(int offset) { mRelStartDate = offset; mDirty = true; }
    /* relative end offset (0: never ends) in units of getRelEndUnits */
    public int getRelEndDate() { return mRelEndDate; }
    public void setRelEndDate(int offset) { mRelEndDate = offset; mDirty = true; }
    public int getRelStartUnits() { return mRelStartUnits; }
    public void setRelStartUnits(int unit) { mRelStartUnits = unit; mDirty = true; }
    public int getRelEndUnits() { return mRelEndUnits; }
    public void setRelEndUnits(int unit) { mRelEndUnits = unit; mDirty = true; }

    public boolean usesDayRanges() { return mUsesDayRanges; }
    public void setUsesDayRanges(boolean uses) { mUsesDayRanges = uses; mDirty = true; }

    public int getDayRangeCount() { return mDayRanges.size(); }

    /* the day range at i, or null */
    public DayRange getDayRange(int i) { return i >= 0 && i < mDayRanges.size() ? mDayRanges.get(i) : null; }

    public void addDayRange(DayRange dr) {
        mDayRanges.add(dr);
        mDirty = true;
    }

    public void deleteDayRange(DayRange dr) {
        mDayRanges.remove(dr);
        mDirty = true;
    }

    public void deleteDayRange(int i) {
        mDayRanges.remove(i);
        mDirty = true;
    }

    public void clearDayRanges() {
        mDayRanges.clear();
        mDirty = true;
    }

    /* the days covered by any of the day ranges */
    public DayRange getCoveredDays() {
        DayRange c = new DayRange(mRatePlan, this, false);
        for (DayRange dr : mDayRanges)
            c.addDays(dr);
        return c;
    }

    /* the days shared by two or more day ranges, leaving out exclude (may be null) */
    public DayRange getConflictingDays(DayRange exclude) {
        DayRange c = new DayRange(mRatePlan, this, false);
        for (int i = 0; i < mDayRanges.size(); i++)
            for (int j = i + 1; j < mDayRanges.size(); j++)
                if (mDayRanges.get(i) != exclude && mDayRanges.get(j) != exclude)
                    c.addOverlap(mDayRanges.get(i), mDayRanges.get(j));
        return c;
    }

    List<DayRange> parts() { return mDayRanges; }
}
