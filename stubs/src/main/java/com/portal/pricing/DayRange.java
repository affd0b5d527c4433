/* Stand-in for the price list model library: a calendar day range of a date range (days of week, days of month, months of year as bit masks) with a rate or time of day ranges, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDaysOfMonth;
import com.portal.pcm.fields.FldDaysOfWeek;
import com.portal.pcm.fields.FldMonthsOfYear;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldTodRanges;

import java.util.ArrayList;
import java.util.List;

/*
 * Bit i of a mask is day/month i (0 first). FList (an element of PIN_FLD_DAY_RANGES): PIN_FLD_NAME,
 * PIN_FLD_DAYS_OF_WEEK, PIN_FLD_DAYS_OF_MONTH, PIN_FLD_MONTHS_OF_YEAR, PIN_FLD_RATES, PIN_FLD_TOD_RANGES.
 */
public class DayRange extends RatedPart {
    static final int ALL_DOW = (1 << 7) - 1, ALL_DOM = (1 << 31) - 1, ALL_MOY = (1 << 12) - 1;

    private final DateRange mDateRange;
    private String mName = "New Day Range";
    private int mDaysOfWeek;
    private int mDaysOfMonth;
    private int mMonthsOfYear;
    private final List<TimeOfDayRange> mTimeOfDayRanges = new ArrayList<>();

    /* a day range over all days */
    public DayRange(RatePlan ratePlan, DateRange dateRange) {
        this(ratePlan, dateRange, true);
    }

    /* a day range over all days or over none */
    public DayRange(RatePlan ratePlan, DateRange dateRange, boolean allDays) {
        super(ratePlan);
        mDateRange = dateRange;
        if (allDays)
            setAllDays();
    }

    DayRange(DayRange o, RatePlan ratePlan, DateRange dateRange) {
        this(ratePlan, dateRange, false);
        mName = o.mName;
        mDaysOfWeek = o.mDaysOfWeek;
        mDaysOfMonth = o.mDaysOfMonth;
        mMonthsOfYear = o.mMonthsOfYear;
        mRate = Rate.copy(o.mRate, ratePlan);
        for (TimeOfDayRange tod : o.mTimeOfDayRanges)
            mTimeOfDayRanges.add(new TimeOfDayRange(tod, ratePlan));
        mDirty = o.mDirty;
    }

    DayRange(FList f, RatePlan ratePlan, DateRange dateRange) {
        this(ratePlan, dateRange, false);
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mDaysOfWeek = PricingUtils.getIntFromFlist(f, FldDaysOfWeek.getInst(), ALL_DOW);
        mDaysOfMonth = PricingUtils.getIntFromFlist(f, FldDaysOfMonth.getInst(), ALL_DOM);
        mMonthsOfYear = PricingUtils.getIntFromFlist(f, FldMonthsOfYear.getInst(), ALL_MOY);
        mRate = Rate.read(f, ratePlan);
        for (FList e : PricingUtils.elements(f, FldTodRanges.getInst()))
            mTimeOfDayRanges.add(new TimeOfDayRange(e, ratePlan));
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        f.set(FldDaysOfWeek.getInst(), mDaysOfWeek);
        f.set(FldDaysOfMonth.getInst(), mDaysOfMonth);
        f.set(FldMonthsOfYear.getInst(), mMonthsOfYear);
        Rate.write(f, mRate);
        for (TimeOfDayRange tod : mTimeOfDayRanges)
            PricingUtils.addElement(f, FldTodRanges.getInst(), tod.toFlist());
        return f;
    }

    public RatePlan getRatePlan() { return mRatePlan; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; mDirty = true; }

    public int getDaysOfWeek() { return mDaysOfWeek; }
    public void setDaysOfWeek(int days) { mDaysOfWeek = days; mDirty = true; }
    public int getDaysOfMonth() { return mDaysOfMonth; }
    public void setDaysOfMonth(int days) { mDaysOfMonth = days; mDirty = true; }
    public int getMonthsOfYear() { return mMonthsOfYear; }
    public void setMonthsOfYear(int months) { mMonthsOfYear = months; mDirty = true; }

    public void setAllDays() {
        mDaysOfWeek = ALL_DOW;
        mDaysOfMonth = ALL_DOM;
        mMonthsOfYear = ALL_MOY;
        mDirty = true;
    }

    /* the days this range shares with the other day ranges of its date range */
    public DayRange getConflictingDays() {
        DayRange c = new DayRange(mRatePlan, mDateRange, false);
        if (mDateRange != null)
            for (int i = 0; i < mDateRange.getDayRangeCount(); i++) {
                DayRange o = mDateRange.getDayRange(i);
                if (o != this)
                    c.addOverlap(this, o);
            }
        return c;
    }

    /* adds the days a and b share (none unless they share a weekday, a day of month and a month) */
    void addOverlap(DayRange a, DayRange b) {
        int dow = a.mDaysOfWeek & b.mDaysOfWeek, dom = a.mDaysOfMonth & b.mDaysOfMonth, moy = a.mMonthsOfYear & b.mMonthsOfYear;
        if (dow != 0 && dom != 0 && moy != 0) {
            mDaysOfWeek |= dow;
            mDaysOfMonth |= dom;
            mMonthsOfYear |= moy;
        }
    }

    void addDays(DayRange o) {
        mDaysOfWeek |= o.mDaysOfWeek;
        mDaysOfMonth |= o.mDaysOfMonth;
        mMonthsOfYear |= o.mMonthsOfYear;
    }

    /* removes the rate of the day range and of its time of day ranges */
    public void clearRates() {
        mRate = null;
        for (TimeOfDayRange tod : mTimeOfDayRanges)
            tod.setRate(null);
        mDirty = true;
    }

    public int getTimeOfDayRangeCount() { return mTimeOfDayRanges.size(); }
    public TimeOfDayRange getTimeOfDayRange(int i) { return mTimeOfDayRanges.get(i); }

    /* the time of day range at i, to be moved to another day range (this one is then deleted) */
    public TimeOfDayRange takeTimeOfDayRange(int i) { return mTimeOfDayRanges.get(i); }

    public void addTimeOfDayRange(TimeOfDayRange tod) {
        mTimeOfDayRanges.add(tod);
        mDirty = true;
    }

    public void deleteTimeOfDayRange(TimeOfDayRange tod) {
        mTimeOfDayRanges.remove(tod);
        mDirty = true;
    }

    public void clearTimeOfDayRanges() {
        mTimeOfDayRanges.clear();
        mDirty = true;
    }

    List<TimeOfDayRange> parts() { return mTimeOfDayRanges; }

    public String toString() { return mName; }
}
