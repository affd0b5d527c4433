/* Stand-in for the price list model library: a balance impact of a quantity tier (resource, GL id, impact category, amounts, flags, validity), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldFixedAmount;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldGlId;
import com.portal.pcm.fields.FldImpactCategory;
import com.portal.pcm.fields.FldRelativeEndOffset;
import com.portal.pcm.fields.FldRelativeEndUnit;
import com.portal.pcm.fields.FldRelativeStartOffset;
import com.portal.pcm.fields.FldRelativeStartUnit;
import com.portal.pcm.fields.FldResourceId;
import com.portal.pcm.fields.FldScaledAmount;
import com.portal.pcm.fields.FldScaledUnit;
import com.portal.pcm.fields.FldStartT;

import java.math.BigDecimal;
import java.util.Date;

/*
 * FList (an element of PIN_FLD_BAL_IMPACTS): PIN_FLD_RESOURCE_ID, PIN_FLD_IMPACT_CATEGORY, PIN_FLD_GL_ID,
 * PIN_FLD_FIXED_AMOUNT, PIN_FLD_SCALED_AMOUNT, PIN_FLD_SCALED_UNIT, PIN_FLD_FLAGS (1 discountable,
 * 2 sponsorable, 4 proratable, 8 grantable, 16 starts at first usage), PIN_FLD_START_T, PIN_FLD_END_T
 * (the epoch: immediately / never), and when set the relative validity PIN_FLD_RELATIVE_START_OFFSET,
 * PIN_FLD_RELATIVE_START_UNIT, PIN_FLD_RELATIVE_END_OFFSET, PIN_FLD_RELATIVE_END_UNIT.
 */
public class BalanceImpact extends BalImpDateSelectorData {
    private static final int DISCOUNTABLE = 1, SPONSORABLE = 2, PRORATABLE = 4, GRANTABLE = 8, FIRST_USAGE = 16;

    private int mResourceID;
    private String mImpactCategory = "default";
    private int mGLID;
    private BigDecimal mFixedAmount = Constants.BIG_DECIMAL_DEFAULT;
    private BigDecimal mScaledAmount = Constants.BIG_DECIMAL_DEFAULT;
    private Unit mUnit = Unit.valueOf(0);
    private int mFlags;
    private boolean mDirty;

    public BalanceImpact() {
        mStartDate = PricingUtils.getEpochDate();
        mEndDate = PricingUtils.getEpochDate();
    }

    public BalanceImpact(BalanceImpact o) {
        mResourceID = o.mResourceID;
        mImpactCategory = o.mImpactCategory;
        mGLID = o.mGLID;
        mFixedAmount = o.mFixedAmount;
        mScaledAmount = o.mScaledAmount;
        mUnit = o.mUnit;
        mFlags = o.mFlags;
        mStartDate = PricingUtils.copy(o.mStartDate);
        mEndDate = PricingUtils.copy(o.mEndDate);
        mStartOffset = o.mStartOffset;
        mEndOffset = o.mEndOffset;
        mStartUnit = o.mStartUnit;
        mEndUnit = o.mEndUnit;
        mFirstUsage = o.mFirstUsage;
        mDirty = o.mDirty;
    }

    BalanceImpact(FList f) {
        mResourceID = PricingUtils.getIntFromFlist(f, FldResourceId.getInst(), 0);
        mImpactCategory = PricingUtils.getStrFromFlist(f, FldImpactCategory.getInst(), "default");
        mGLID = PricingUtils.getIntFromFlist(f, FldGlId.getInst(), 0);
        mFixedAmount = PricingUtils.getDecimalFromFlist(f, FldFixedAmount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mScaledAmount = PricingUtils.getDecimalFromFlist(f, FldScaledAmount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mUnit = Unit.valueOf(PricingUtils.getIntFromFlist(f, FldScaledUnit.getInst(), 0));
        int flags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        mFlags = flags & ~FIRST_USAGE;
        mFirstUsage = (flags & FIRST_USAGE) != 0 ? 1 : 0;
        mStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        if (f.hasField(FldRelativeStartOffset.getInst()))
            mStartOffset = BigDecimal.valueOf(PricingUtils.getIntFromFlist(f, FldRelativeStartOffset.getInst(), 0));
        mStartUnit = PricingUtils.getIntFromFlist(f, FldRelativeStartUnit.getInst(), 0);
        if (f.hasField(FldRelativeEndOffset.getInst()))
            mEndOffset = BigDecimal.valueOf(PricingUtils.getIntFromFlist(f, FldRelativeEndOffset.getInst(), 0));
        mEndUnit = PricingUtils.getIntFromFlist(f, FldRelativeEndUnit.getInst(), 0);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldResourceId.getInst(), mResourceID);
        f.set(FldImpactCategory.getInst(), mImpactCategory);
        f.set(FldGlId.getInst(), mGLID);
        f.set(FldFixedAmount.getInst(), mFixedAmount);
        f.set(FldScaledAmount.getInst(), mScaledAmount);
        f.set(FldScaledUnit.getInst(), mUnit == null ? 0 : mUnit.getUnit());
        f.set(FldFlags.getInst(), mFlags | (mFirstUsage == 1 ? FIRST_USAGE : 0));
        f.set(FldStartT.getInst(), mStartDate == null ? PricingUtils.getEpochDate() : mStartDate);
        f.set(FldEndT.getInst(), mEndDate == null ? PricingUtils.getEpochDate() : mEndDate);
        if (mStartOffset != null) {
            f.set(FldRelativeStartOffset.getInst(), mStartOffset.intValue());
            f.set(FldRelativeStartUnit.getInst(), mStartUnit);
        }
        if (mEndOffset != null) {
            f.set(FldRelativeEndOffset.getInst(), mEndOffset.intValue());
            f.set(FldRelativeEndUnit.getInst(), mEndUnit);
        }
        return f;
    }

    public boolean isDirty() { return mDirty; }
    public void setDirty(boolean dirty) { mDirty = dirty; }

    public int getResourceID() { return mResourceID; }
    public void setResourceID(int id) { mResourceID = id; mDirty = true; }
    public String getImpactCategoryStr() { return mImpactCategory; }
    public void setImpactCategoryStr(String cat) { mImpactCategory = cat == null ? "" : cat; mDirty = true; }
    public int getGLID() { return mGLID; }
    public void setGLID(int glid) { mGLID = glid; mDirty = true; }
    public BigDecimal getFixedAmount() { return mFixedAmount; }
    public void setFixedAmount(BigDecimal amount) { mFixedAmount = amount == null ? Constants.BIG_DECIMAL_DEFAULT : amount; mDirty = true; }
    public BigDecimal getScaledAmount() { return mScaledAmount; }
    public void setScaledAmount(BigDecimal amount) { mScaledAmount = amount == null ? Constants.BIG_DECIMAL_DEFAULT : amount; mDirty = true; }
    public Unit getUnit() { return mUnit; }
    public void setUnit(Unit unit) { mUnit = unit; mDirty = true; }

    public boolean isDiscountable() { return (mFlags & DISCOUNTABLE) != 0; }
    public void setDiscountable(boolean b) { setFlag(DISCOUNTABLE, b); }
    public boolean isSponsorable() { return (mFlags & SPONSORABLE) != 0; }
    public void setSponsorable(boolean b) { setFlag(SPONSORABLE, b); }
    public boolean isProratable() { return (mFlags & PRORATABLE) != 0; }
    public void setProratable(boolean b) { setFlag(PRORATABLE, b); }
    public boolean isGrantable() { return (mFlags & GRANTABLE) != 0; }
    public void setGrantable(boolean b) { setFlag(GRANTABLE, b); }

    private void setFlag(int flag, boolean on) {
        mFlags = on ? mFlags | flag : mFlags & ~flag;
        mDirty = true;
    }

    public void setStartDate(Date date) { super.setStartDate(date); mDirty = true; }
    public void setEndDate(Date date) { super.setEndDate(date); mDirty = true; }
    public void setStartOffset(BigDecimal offset) { super.setStartOffset(offset); mDirty = true; }
    public void setEndOffset(BigDecimal offset) { super.setEndOffset(offset); mDirty = true; }
    public void setStartUnit(int unit) { super.setStartUnit(unit); mDirty = true; }
    public void setEndUnit(int unit) { super.setEndUnit(unit); mDirty = true; }
    public void setFirstUsage(int firstUsage) { super.setFirstUsage(firstUsage); mDirty = true; }
}
