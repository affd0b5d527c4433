/* Stand-in for the price list model library: a time of day range of a day range (seconds since midnight) and its rate, written from this program's callers. */
package com.portal.pricing;

import com.portal.app.pc.datetime.TimeRangeBase;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldEndTime;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldStartTime;

import java.util.List;

/*
 * FList (an element of PIN_FLD_TOD_RANGES): PIN_FLD_NAME, PIN_FLD_START_TIME, PIN_FLD_END_TIME (seconds
 * since midnight), PIN_FLD_RATES.
 */
public class TimeOfDayRange extends RatedPart implements TimeRangeBase {
    private static final int DAY = 24 * 60 * 60;

    private String mName = "New Time Range";
    private int mStartTime;
    private int mEndTime = DAY;

    /* a range over the whole day */
    public TimeOfDayRange(RatePlan ratePlan, DayRange dayRange) {
        super(ratePlan);
    }

    TimeOfDayRange(TimeOfDayRange o, RatePlan ratePlan) {
        super(ratePlan);
        mName = o.mName;
        mStartTime = o.mStartTime;
        mEndTime = o.mEndTime;
        mRate = Rate.copy(o.mRate, ratePlan);
        mDirty = o.mDirty;
    }

    TimeOfDayRange(FList f, RatePlan ratePlan) {
        super(ratePlan);
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mStartTime = PricingUtils.getIntFromFlist(f, FldStartTime.getInst(), 0);
        mEndTime = PricingUtils.getIntFromFlist(f, FldEndTime.getInst(), DAY);
        mRate = Rate.read(f, ratePlan);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        f.set(FldStartTime.getInst(), mStartTime);
        f.set(FldEndTime.getInst(), mEndTime);
        Rate.write(f, mRate);
        return f;
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; mDirty = true; }
    public int getStartTime() { return mStartTime; }
    public void setStartTime(int start) { mStartTime = start; mDirty = true; }
    public int getEndTime() { return mEndTime; }
    public void setEndTime(int end) { mEndTime = end; mDirty = true; }

    /* a range with the same members; the rate is shared */
    public Object copy() {
        TimeOfDayRange c = new TimeOfDayRange(mRatePlan, null);
        c.mName = mName;
        c.mStartTime = mStartTime;
        c.mEndTime = mEndTime;
        c.mRate = mRate;
        return c;
    }

    List<RatedPart> parts() { return List.of(); }

    public String toString() { return mName; }
}
