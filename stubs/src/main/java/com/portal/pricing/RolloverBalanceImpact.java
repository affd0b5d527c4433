/* Stand-in for the price list model library: a balance impact of a rollover (resource, GL id, impact category, proration, rollover amounts), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldGlId;
import com.portal.pcm.fields.FldImpactCategory;
import com.portal.pcm.fields.FldProrateFirst;
import com.portal.pcm.fields.FldProrateLast;
import com.portal.pcm.fields.FldResourceId;
import com.portal.pcm.fields.FldRolloverCount;
import com.portal.pcm.fields.FldRolloverMaxUnits;
import com.portal.pcm.fields.FldRolloverUnits;
import com.portal.pcm.fields.FldRolloverUom;

import java.math.BigDecimal;

/*
 * Proration: 701 full, 702 prorated, 703 none. Unit of measure: 0 none, 1 seconds, 2 minutes, 3 hours.
 * FList (an element of the rollover's PIN_FLD_BAL_IMPACTS): PIN_FLD_RESOURCE_ID, PIN_FLD_GL_ID,
 * PIN_FLD_IMPACT_CATEGORY, PIN_FLD_PRORATE_FIRST, PIN_FLD_PRORATE_LAST, PIN_FLD_ROLLOVER_UOM,
 * PIN_FLD_ROLLOVER_COUNT, PIN_FLD_ROLLOVER_UNITS, PIN_FLD_ROLLOVER_MAX_UNITS.
 */
public class RolloverBalanceImpact {
    private static final String[] UOM = { "None", "Seconds", "Minutes", "Hours" };

    private int mResourceId;
    private int mGLID;
    private String mImpactCategory = "default";
    private int mProrateFirst = 701;
    private int mProrateLast = 701;
    private int mRolloverUOM;
    private int mRolloverCount;
    private BigDecimal mRolloverUnits = Constants.BIG_DECIMAL_DEFAULT;
    private BigDecimal mRolloverMaxUnits = Constants.BIG_DECIMAL_DEFAULT;
    private boolean mDirty;

    public RolloverBalanceImpact() {
    }

    public RolloverBalanceImpact(RolloverBalanceImpact o) {
        mResourceId = o.mResourceId;
        mGLID = o.mGLID;
        mImpactCategory = o.mImpactCategory;
        mProrateFirst = o.mProrateFirst;
        mProrateLast = o.mProrateLast;
        mRolloverUOM = o.mRolloverUOM;
        mRolloverCount = o.mRolloverCount;
        mRolloverUnits = o.mRolloverUnits;
        mRolloverMaxUnits = o.mRolloverMaxUnits;
        mDirty = o.mDirty;
    }

    RolloverBalanceImpact(FList f) {
        mResourceId = PricingUtils.getIntFromFlist(f, FldResourceId.getInst(), 0);
        mGLID = PricingUtils.getIntFromFlist(f, FldGlId.getInst(), 0);
        mImpactCategory = PricingUtils.getStrFromFlist(f, FldImpactCategory.getInst(), "default");
        mProrateFirst = PricingUtils.getIntFromFlist(f, FldProrateFirst.getInst(), 701);
        mProrateLast = PricingUtils.getIntFromFlist(f, FldProrateLast.getInst(), 701);
        mRolloverUOM = PricingUtils.getIntFromFlist(f, FldRolloverUom.getInst(), 0);
        mRolloverCount = PricingUtils.getIntFromFlist(f, FldRolloverCount.getInst(), 0);
        mRolloverUnits = PricingUtils.getDecimalFromFlist(f, FldRolloverUnits.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mRolloverMaxUnits = PricingUtils.getDecimalFromFlist(f, FldRolloverMaxUnits.getInst(), Constants.BIG_DECIMAL_DEFAULT);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldResourceId.getInst(), mResourceId);
        f.set(FldGlId.getInst(), mGLID);
        f.set(FldImpactCategory.getInst(), mImpactCategory);
        f.set(FldProrateFirst.getInst(), mProrateFirst);
        f.set(FldProrateLast.getInst(), mProrateLast);
        f.set(FldRolloverUom.getInst(), mRolloverUOM);
        f.set(FldRolloverCount.getInst(), mRolloverCount);
        f.set(FldRolloverUnits.getInst(), mRolloverUnits);
        f.set(FldRolloverMaxUnits.getInst(), mRolloverMaxUnits);
        return f;
    }

    /* the label of a unit of measure (0 to 3) */
    public static String getUOMString(int uom) { return UOM[uom]; }

    public int getResourceId() { return mResourceId; }
    public void setResourceId(int id) { mResourceId = id; mDirty = true; }
    public int getGLID() { return mGLID; }
    public void setGLID(int glid) { mGLID = glid; mDirty = true; }
    public String getImpactCategory() { return mImpactCategory; }
    public void setImpactCategory(String cat) { mImpactCategory = cat == null ? "" : cat; mDirty = true; }
    public int getProrateFirst() { return mProrateFirst; }
    public void setProrateFirst(int prorate) { mProrateFirst = prorate; mDirty = true; }
    public int getProrateLast() { return mProrateLast; }
    public void setProrateLast(int prorate) { mProrateLast = prorate; mDirty = true; }
    public int getRolloverUOM() { return mRolloverUOM; }
    public void setRolloverUOM(int uom) { mRolloverUOM = uom; mDirty = true; }
    public int getRolloverCount() { return mRolloverCount; }
    public void setRolloverCount(int count) { mRolloverCount = count; mDirty = true; }
    public BigDecimal getRolloverUnits() { return mRolloverUnits; }
    public void setRolloverUnits(BigDecimal units) { mRolloverUnits = units == null ? Constants.BIG_DECIMAL_DEFAULT : units; mDirty = true; }
    public BigDecimal getRolloverMaxUnits() { return mRolloverMaxUnits; }
    public void setRolloverMaxUnits(BigDecimal units) { mRolloverMaxUnits = units == null ? Constants.BIG_DECIMAL_DEFAULT : units; mDirty = true; }

    boolean isDirty() { return mDirty; }
    void setDirty(boolean dirty) { mDirty = dirty; }
}
