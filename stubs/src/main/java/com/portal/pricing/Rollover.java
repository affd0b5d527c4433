/* Stand-in for the price list model library: the rollover of a rollover usage map (validity and rollover balance impacts), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldBalImpacts;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldRelativeEndOffset;
import com.portal.pcm.fields.FldRelativeEndUnit;
import com.portal.pcm.fields.FldRelativeStartOffset;
import com.portal.pcm.fields.FldRelativeStartUnit;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Date range type: 0 absolute (the epoch: immediately / never), 1 relative (offsets in units 1 to 4).
 * FList (PIN_FLD_ROLLOVER of a usage map): PIN_FLD_NAME, PIN_FLD_DESCR, PIN_FLD_TYPE, PIN_FLD_START_T,
 * PIN_FLD_END_T, PIN_FLD_RELATIVE_START_OFFSET, PIN_FLD_RELATIVE_START_UNIT, PIN_FLD_RELATIVE_END_OFFSET,
 * PIN_FLD_RELATIVE_END_UNIT, PIN_FLD_BAL_IMPACTS.
 */
public class Rollover {
    private String mName = "";
    private String mDescription = "";
    private int mDateRangeType;
    private Date mStartDate = PricingUtils.getEpochDate();
    private Date mEndDate = PricingUtils.getEpochDate();
    private int mRelStartOffset;
    private int mRelEndOffset;
    private int mRelStartUnit = 4;
    private int mRelEndUnit = 4;
    private final List<RolloverBalanceImpact> mBalanceImpacts = new ArrayList<>();
    private boolean mDirty;

    public Rollover() {
    }

    /* a deep copy */
    public Rollover(Rollover o) {
        resetTo(o);
    }

    Rollover(FList f) {
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mDescription = PricingUtils.getStrFromFlist(f, FldDescr.getInst(), "");
        mDateRangeType = PricingUtils.getIntFromFlist(f, FldType.getInst(), 0);
        mStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        mRelStartOffset = PricingUtils.getIntFromFlist(f, FldRelativeStartOffset.getInst(), 0);
        mRelStartUnit = PricingUtils.getIntFromFlist(f, FldRelativeStartUnit.getInst(), 4);
        mRelEndOffset = PricingUtils.getIntFromFlist(f, FldRelativeEndOffset.getInst(), 0);
        mRelEndUnit = PricingUtils.getIntFromFlist(f, FldRelativeEndUnit.getInst(), 4);
        for (FList e : PricingUtils.elements(f, FldBalImpacts.getInst()))
            mBalanceImpacts.add(new RolloverBalanceImpact(e));
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        f.set(FldDescr.getInst(), mDescription);
        f.set(FldType.getInst(), mDateRangeType);
        f.set(FldStartT.getInst(), mStartDate);
        f.set(FldEndT.getInst(), mEndDate);
        f.set(FldRelativeStartOffset.getInst(), mRelStartOffset);
        f.set(FldRelativeStartUnit.getInst(), mRelStartUnit);
        f.set(FldRelativeEndOffset.getInst(), mRelEndOffset);
        f.set(FldRelativeEndUnit.getInst(), mRelEndUnit);
        for (RolloverBalanceImpact bi : mBalanceImpacts)
            PricingUtils.addElement(f, FldBalImpacts.getInst(), bi.toFlist());
        return f;
    }

    /* makes this rollover a deep copy of o (nothing changes when o is null) */
    public void resetTo(Rollover o) {
        if (o == null)
            return;
        mName = o.mName;
        mDescription = o.mDescription;
        mDateRangeType = o.mDateRangeType;
        mStartDate = PricingUtils.copy(o.mStartDate);
        mEndDate = PricingUtils.copy(o.mEndDate);
        mRelStartOffset = o.mRelStartOffset;
        mRelEndOffset = o.mRelEndOffset;
        mRelStartUnit = o.mRelStartUnit;
        mRelEndUnit = o.mRelEndUnit;
        mBalanceImpacts.clear();
        for (RolloverBalanceImpact bi : o.mBalanceImpacts)
            mBalanceImpacts.add(new RolloverBalanceImpact(bi));
        mDirty = o.mDirty;
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; mDirty = true; }
    public String getDescription() { return mDescription; }
    public void setDescription(String descr) { mDescription = descr == null ? "" : descr; mDirty = true; }
    public int getDateRangeType() { return mDateRangeType; }
    public void setDateRangeType(int type) { mDateRangeType = type; mDirty = true; }
    public Date getStartDate() { return mStartDate; }
    public void setStartDate(Date date) { mStartDate = date; mDirty = true; }
    public Date getEndDate() { return mEndDate; }
    public void setEndDate(Date date) { mEndDate = date; mDirty = true; }
    public int getRelStartOffset() { return mRelStartOffset; }
    public void setRelStartOffset(int offset) { mRelStartOffset = offset; mDirty = true; }
    public int getRelEndOffset() { return mRelEndOffset; }
    public void setRelEndOffset(int offset) { mRelEndOffset = offset; mDirty = true; }
    public int getRelStartUnit() { return mRelStartUnit; }
    public void setRelStartUnit(int unit) { mRelStartUnit = unit; mDirty = true; }
    public int getRelEndUnit() { return mRelEndUnit; }
    public void setRelEndUnit(int unit) { mRelEndUnit = unit; mDirty = true; }

    public int getBalanceImpactCount() { return mBalanceImpacts.size(); }
    /* the balance impact at i, or null (e.g. -1: no row being edited) */
    public RolloverBalanceImpact getBalanceImpact(int i) { return i >= 0 && i < mBalanceImpacts.size() ? mBalanceImpacts.get(i) : null; }

    public void addBalanceImpact(RolloverBalanceImpact bi) {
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
        for (RolloverBalanceImpact bi : mBalanceImpacts)
            if (bi.isDirty())
                return true;
        return false;
    }

    void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (RolloverBalanceImpact bi : mBalanceImpacts)
                bi.setDirty(false);
    }

    public String toString() { return mName; }
}
