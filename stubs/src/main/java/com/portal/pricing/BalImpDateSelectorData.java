/* Stand-in for the price list model library: the validity of a balance impact as chosen in the date selector (absolute dates, relative offsets with their units, or first usage), written from this program's callers. */
package com.portal.pricing;

import java.math.BigDecimal;
import java.util.Date;

public class BalImpDateSelectorData {
    protected Date mStartDate;
    protected Date mEndDate;
    protected BigDecimal mStartOffset;
    protected BigDecimal mEndOffset;
    protected int mStartUnit;
    protected int mEndUnit;
    protected int mFirstUsage;

    public Date getStartDate() { return mStartDate; }
    public void setStartDate(Date date) { mStartDate = date; }
    public Date getEndDate() { return mEndDate; }
    public void setEndDate(Date date) { mEndDate = date; }
    public BigDecimal getStartOffset() { return mStartOffset; }
    public void setStartOffset(BigDecimal offset) { mStartOffset = offset; }
    public BigDecimal getEndOffset() { return mEndOffset; }
    public void setEndOffset(BigDecimal offset) { mEndOffset = offset; }
    public int getStartUnit() { return mStartUnit; }
    public void setStartUnit(int unit) { mStartUnit = unit; }
    public int getEndUnit() { return mEndUnit; }
    public void setEndUnit(int unit) { mEndUnit = unit; }

    /* 1: the validity starts at first usage */
    public int getFirstUsage() { return mFirstUsage; }
    public void setFirstUsage(int firstUsage) { mFirstUsage = firstUsage; }
}
