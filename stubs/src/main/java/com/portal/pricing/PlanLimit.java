/* Stand-in for the price list model library: a credit limit of a plan or of a balance group, for one resource, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldCreditFloor;
import com.portal.pcm.fields.FldCreditLimit;
import com.portal.pcm.fields.FldCreditThresholds;
import com.portal.pcm.fields.FldResourceId;

import java.math.BigDecimal;

/*
 * FList (an element of PIN_FLD_LIMIT): PIN_FLD_RESOURCE_ID, PIN_FLD_CREDIT_LIMIT and
 * PIN_FLD_CREDIT_FLOOR (absent: none), PIN_FLD_CREDIT_THRESHOLDS (bit mask).
 */
public class PlanLimit extends PricingObject {
    private int mResource;
    private BigDecimal mCreditLimit;
    private BigDecimal mCreditFloor;
    private int mCreditThresholds;

    public int getResource() { return mResource; }
    public void setResource(int resource) { mResource = resource; mDirty = true; }
    /* null: no limit */
    public BigDecimal getCreditLimit() { return mCreditLimit; }
    public void setCreditLimit(BigDecimal limit) { mCreditLimit = limit; mDirty = true; }
    /* null: no floor */
    public BigDecimal getCreditFloor() { return mCreditFloor; }
    public void setCreditFloor(BigDecimal floor) { mCreditFloor = floor; mDirty = true; }
    public int getCreditThresholds() { return mCreditThresholds; }
    public void setCreditThresholds(int thresholds) { mCreditThresholds = thresholds; mDirty = true; }

    public void populate(PlanLimit other) {
        copyBase(other);
        mResource = other.mResource;
        mCreditLimit = other.mCreditLimit;
        mCreditFloor = other.mCreditFloor;
        mCreditThresholds = other.mCreditThresholds;
    }

    void populate(FList f) {
        mNew = false;
        mResource = PricingUtils.getIntFromFlist(f, FldResourceId.getInst(), 0);
        mCreditLimit = PricingUtils.getDecimalFromFlist(f, FldCreditLimit.getInst(), null);
        mCreditFloor = PricingUtils.getDecimalFromFlist(f, FldCreditFloor.getInst(), null);
        mCreditThresholds = PricingUtils.getIntFromFlist(f, FldCreditThresholds.getInst(), 0);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldResourceId.getInst(), mResource);
        if (mCreditLimit != null)
            f.set(FldCreditLimit.getInst(), mCreditLimit);
        if (mCreditFloor != null)
            f.set(FldCreditFloor.getInst(), mCreditFloor);
        f.set(FldCreditThresholds.getInst(), mCreditThresholds);
        return f;
    }
}
