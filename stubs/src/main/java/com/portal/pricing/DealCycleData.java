/* Stand-in for the price list model library: the start and end of one validity period (purchase, cycle or usage) as the deal specification dialogs edit it, written from this program's callers. */
package com.portal.pricing;

import java.math.BigDecimal;

public class DealCycleData {
    /* kinds of period start or end, as isValidCyclePeriod returns them */
    public static final int IMMEDIATE_OR_NEVER = 0;
    public static final int FIRST_USAGE = 1;
    public static final int RELATIVE = 2;

    private BigDecimal mStartOffset = Constants.BIG_DECIMAL_DEFAULT;
    private int mStartUnit;
    private BigDecimal mEndOffset = Constants.BIG_DECIMAL_DEFAULT;
    private int mEndUnit;
    private int mFirstUsage;
    private boolean mStartDirty;
    private boolean mEndDirty;

    public BigDecimal getStartOffset() { return mStartOffset; }
    public void setStartOffset(BigDecimal offset) { mStartOffset = offset == null ? Constants.BIG_DECIMAL_DEFAULT : offset; }
    public int getStartUnit() { return mStartUnit; }
    public void setStartUnit(int unit) { mStartUnit = unit; }
    public BigDecimal getEndOffset() { return mEndOffset; }
    public void setEndOffset(BigDecimal offset) { mEndOffset = offset == null ? Constants.BIG_DECIMAL_DEFAULT : offset; }
    public int getEndUnit() { return mEndUnit; }
    public void setEndUnit(int unit) { mEndUnit = unit; }
    public int getFirstUsage() { return mFirstUsage; }
    public void setFirstUsage(int firstUsage) { mFirstUsage = firstUsage; }
    public boolean isStartDirty() { return mStartDirty; }
    public void setStartDirty(boolean dirty) { mStartDirty = dirty; }
    public boolean isEndDirty() { return mEndDirty; }
    public void setEndDirty(boolean dirty) { mEndDirty = dirty; }

    /* back to an immediate start, a never end, nothing changed */
    public void reset() {
        mStartOffset = Constants.BIG_DECIMAL_DEFAULT;
        mStartUnit = 0;
        mEndOffset = Constants.BIG_DECIMAL_DEFAULT;
        mEndUnit = 0;
        mFirstUsage = 0;
        mStartDirty = false;
        mEndDirty = false;
    }

    /*
     * The kind of a period start or end: FIRST_USAGE when firstUsage is set, IMMEDIATE_OR_NEVER
     * for a zero (or absent) offset without a unit, RELATIVE otherwise.
     */
    public static int isValidCyclePeriod(BigDecimal offset, int unit, int firstUsage) {
        if (firstUsage != 0)
            return FIRST_USAGE;
        if ((offset == null || offset.signum() == 0) && unit == 0)
            return IMMEDIATE_OR_NEVER;
        return RELATIVE;
    }

    /* a start and end, as times from the same origin, are valid when the end is open (0) or after the start */
    public static boolean isValidCycleTime(double start, double end) {
        return end <= 0 || start < end;
    }
}
