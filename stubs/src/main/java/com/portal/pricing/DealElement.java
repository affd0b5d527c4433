/* Stand-in for the price list model library: what a product or a discount of a deal has in common (quantity, status, purchase/cycle/usage periods, its deal), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.IntField;
import com.portal.pcm.fields.FldCycleEndOffset;
import com.portal.pcm.fields.FldCycleEndUnit;
import com.portal.pcm.fields.FldCycleStartOffset;
import com.portal.pcm.fields.FldCycleStartUnit;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPurchaseEndOffset;
import com.portal.pcm.fields.FldPurchaseEndUnit;
import com.portal.pcm.fields.FldPurchaseStartOffset;
import com.portal.pcm.fields.FldPurchaseStartUnit;
import com.portal.pcm.fields.FldQuantity;
import com.portal.pcm.fields.FldStatus;
import com.portal.pcm.fields.FldStatusFlags;
import com.portal.pcm.fields.FldUsageEndOffset;
import com.portal.pcm.fields.FldUsageEndUnit;
import com.portal.pcm.fields.FldUsageStartOffset;
import com.portal.pcm.fields.FldUsageStartUnit;

import java.math.BigDecimal;

/*
 * FList fields (of an element of PIN_FLD_PRODUCTS or PIN_FLD_DISCOUNTS of a deal): PIN_FLD_QUANTITY,
 * PIN_FLD_STATUS, PIN_FLD_STATUS_FLAGS, PIN_FLD_{PURCHASE,CYCLE,USAGE}_{START,END}_{OFFSET,UNIT}
 * (offset 0 and unit 0: immediately / never), PIN_FLD_FLAGS (starts at first usage: 0x1 purchase,
 * 0x2 cycle, 0x4 usage).
 */
public abstract class DealElement extends PricingObject {
    private static final int PURCHASE = 0, CYCLE = 1, USAGE = 2;
    private static final IntField[][] OFFSET_UNIT_FIELDS = {
        {FldPurchaseStartOffset.getInst(), FldPurchaseStartUnit.getInst(), FldPurchaseEndOffset.getInst(), FldPurchaseEndUnit.getInst()},
        {FldCycleStartOffset.getInst(), FldCycleStartUnit.getInst(), FldCycleEndOffset.getInst(), FldCycleEndUnit.getInst()},
        {FldUsageStartOffset.getInst(), FldUsageStartUnit.getInst(), FldUsageEndOffset.getInst(), FldUsageEndUnit.getInst()}};

    private Deal mDeal;
    private BigDecimal mQuantity = Constants.BIG_DECIMAL_ONE;
    private int mStatus = 1;
    private int mStatusFlags;
    private final BigDecimal[] mStartOffset = {Constants.BIG_DECIMAL_DEFAULT, Constants.BIG_DECIMAL_DEFAULT, Constants.BIG_DECIMAL_DEFAULT};
    private final int[] mStartUnit = new int[3];
    private final BigDecimal[] mEndOffset = {Constants.BIG_DECIMAL_DEFAULT, Constants.BIG_DECIMAL_DEFAULT, Constants.BIG_DECIMAL_DEFAULT};
    private final int[] mEndUnit = new int[3];
    private final int[] mFirstUsage = new int[3];

    /* the deal this element belongs to */
    public Deal getDeal() { return mDeal; }
    public void setDeal(Deal deal) { mDeal = deal; }
    public BigDecimal getQuantity() { return mQuantity; }
    public void setQuantity(BigDecimal qty) { mQuantity = qty; mDirty = true; }
    public int getStatusFlags() { return mStatusFlags; }
    public void setStatusFlags(int flags) { mStatusFlags = flags; mDirty = true; }

    int getStatus() { return mStatus; }
    void setStatus(int status) { mStatus = status; mDirty = true; }

    private static BigDecimal offset(BigDecimal o) { return o == null ? Constants.BIG_DECIMAL_DEFAULT : o; }

    public BigDecimal getPurchaseStartOffset() { return mStartOffset[PURCHASE]; }
    public void setPurchaseStartOffset(BigDecimal o) { mStartOffset[PURCHASE] = offset(o); mDirty = true; }
    public int getPurchaseStartUnit() { return mStartUnit[PURCHASE]; }
    public void setPurchaseStartUnit(int u) { mStartUnit[PURCHASE] = u; mDirty = true; }
    public BigDecimal getPurchaseEndOffset() { return mEndOffset[PURCHASE]; }
    public void setPurchaseEndOffset(BigDecimal o) { mEndOffset[PURCHASE] = offset(o); mDirty = true; }
    public int getPurchaseEndUnit() { return mEndUnit[PURCHASE]; }
    public void setPurchaseEndUnit(int u) { mEndUnit[PURCHASE] = u; mDirty = true; }
    public int getPurchaseFirstUsage() { return mFirstUsage[PURCHASE]; }
    public void setPurchaseFirstUsage(int f) { if (mFirstUsage[PURCHASE] != f) mDirty = true; mFirstUsage[PURCHASE] = f; }

    public BigDecimal getCycleStartOffset() { return mStartOffset[CYCLE]; }
    public void setCycleStartOffset(BigDecimal o) { mStartOffset[CYCLE] = offset(o); mDirty = true; }
    public int getCycleStartUnit() { return mStartUnit[CYCLE]; }
    public void setCycleStartUnit(int u) { mStartUnit[CYCLE] = u; mDirty = true; }
    public BigDecimal getCycleEndOffset() { return mEndOffset[CYCLE]; }
    public void setCycleEndOffset(BigDecimal o) { mEndOffset[CYCLE] = offset(o); mDirty = true; }
    public int getCycleEndUnit() { return mEndUnit[CYCLE]; }
    public void setCycleEndUnit(int u) { mEndUnit[CYCLE] = u; mDirty = true; }
    public int getCycleFirstUsage() { return mFirstUsage[CYCLE]; }
    public void setCycleFirstUsage(int f) { if (mFirstUsage[CYCLE] != f) mDirty = true; mFirstUsage[CYCLE] = f; }

    public BigDecimal getUsageStartOffset() { return mStartOffset[USAGE]; }
    public void setUsageStartOffset(BigDecimal o) { mStartOffset[USAGE] = offset(o); mDirty = true; }
    public int getUsageStartUnit() { return mStartUnit[USAGE]; }
    public void setUsageStartUnit(int u) { mStartUnit[USAGE] = u; mDirty = true; }
    public BigDecimal getUsageEndOffset() { return mEndOffset[USAGE]; }
    public void setUsageEndOffset(BigDecimal o) { mEndOffset[USAGE] = offset(o); mDirty = true; }
    public int getUsageEndUnit() { return mEndUnit[USAGE]; }
    public void setUsageEndUnit(int u) { mEndUnit[USAGE] = u; mDirty = true; }
    public int getUsageFirstUsage() { return mFirstUsage[USAGE]; }
    public void setUsageFirstUsage(int f) { if (mFirstUsage[USAGE] != f) mDirty = true; mFirstUsage[USAGE] = f; }

    /* copies the common fields of other (its deal included) */
    protected void copyElement(DealElement other) {
        copyBase(other);
        mDeal = other.mDeal;
        mQuantity = other.mQuantity;
        mStatus = other.mStatus;
        mStatusFlags = other.mStatusFlags;
        for (int i = 0; i < 3; i++) {
            mStartOffset[i] = other.mStartOffset[i];
            mStartUnit[i] = other.mStartUnit[i];
            mEndOffset[i] = other.mEndOffset[i];
            mEndUnit[i] = other.mEndUnit[i];
            mFirstUsage[i] = other.mFirstUsage[i];
        }
    }

    protected void readElement(FList f) {
        mNew = false;
        mDirty = false;
        mQuantity = PricingUtils.getDecimalFromFlist(f, FldQuantity.getInst(), Constants.BIG_DECIMAL_ONE);
        mStatus = PricingUtils.getEnumFromFlist(f, FldStatus.getInst(), 1);
        mStatusFlags = PricingUtils.getIntFromFlist(f, FldStatusFlags.getInst(), 0);
        int firstUsage = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        for (int i = 0; i < 3; i++) {
            IntField[] fl = OFFSET_UNIT_FIELDS[i];
            mStartOffset[i] = BigDecimal.valueOf(PricingUtils.getIntFromFlist(f, fl[0], 0));
            mStartUnit[i] = PricingUtils.getIntFromFlist(f, fl[1], 0);
            mEndOffset[i] = BigDecimal.valueOf(PricingUtils.getIntFromFlist(f, fl[2], 0));
            mEndUnit[i] = PricingUtils.getIntFromFlist(f, fl[3], 0);
            mFirstUsage[i] = (firstUsage & (1 << i)) != 0 ? 1 : 0;
        }
    }

    protected void writeElement(FList f) {
        f.set(FldQuantity.getInst(), mQuantity == null ? Constants.BIG_DECIMAL_ONE : mQuantity);
        f.set(FldStatus.getInst(), mStatus);
        f.set(FldStatusFlags.getInst(), mStatusFlags);
        int firstUsage = 0;
        for (int i = 0; i < 3; i++) {
            IntField[] fl = OFFSET_UNIT_FIELDS[i];
            f.set(fl[0], mStartOffset[i].intValue());
            f.set(fl[1], mStartUnit[i]);
            f.set(fl[2], mEndOffset[i].intValue());
            f.set(fl[3], mEndUnit[i]);
            if (mFirstUsage[i] != 0)
                firstUsage |= 1 << i;
        }
        f.set(FldFlags.getInst(), firstUsage);
    }
}
