/* Stand-in for the price list model library: a usage map of a discount (an event type and the pipeline discount model or model selector that discounts it), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDiscountModel;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldModelSelector;
import com.portal.pcm.fields.FldSnowballFlag;

/*
 * Structure type: 0 none chosen, 1 discount model, 2 discount model selector. FList (an element of the
 * discount's PIN_FLD_USAGE_MAP): PIN_FLD_EVENT_TYPE, PIN_FLD_DISCOUNT_MODEL (type 1) or
 * PIN_FLD_MODEL_SELECTOR (type 2), PIN_FLD_SNOWBALL_FLAG, PIN_FLD_FLAGS.
 */
public class DiscountUsageMap {
    private String mEventType = "";
    private String mModelName = "";
    private int mStructureType;
    private boolean mSnowball;
    private int mFlags;

    public DiscountUsageMap() {
    }

    DiscountUsageMap(DiscountUsageMap o) {
        mEventType = o.mEventType;
        mModelName = o.mModelName;
        mStructureType = o.mStructureType;
        mSnowball = o.mSnowball;
        mFlags = o.mFlags;
    }

    DiscountUsageMap(FList f) {
        mEventType = PricingUtils.getStrFromFlist(f, FldEventType.getInst(), "");
        if (f.hasField(FldDiscountModel.getInst()))
            setDiscountModelName(PricingUtils.getStrFromFlist(f, FldDiscountModel.getInst(), ""), 1);
        else if (f.hasField(FldModelSelector.getInst()))
            setDiscountModelName(PricingUtils.getStrFromFlist(f, FldModelSelector.getInst(), ""), 2);
        mSnowball = PricingUtils.getIntFromFlist(f, FldSnowballFlag.getInst(), 0) == 1;
        mFlags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldEventType.getInst(), mEventType);
        if (mStructureType == 1)
            f.set(FldDiscountModel.getInst(), mModelName);
        else if (mStructureType == 2)
            f.set(FldModelSelector.getInst(), mModelName);
        f.set(FldSnowballFlag.getInst(), mSnowball ? 1 : 0);
        f.set(FldFlags.getInst(), mFlags);
        return f;
    }

    public String getEventType() { return mEventType; }
    public void setEventType(String eventType) { mEventType = eventType == null ? "" : eventType; }

    /* the model or model selector; "" when none is chosen */
    public String getDiscountModelName() { return mModelName; }
    public int getDiscountStructureType() { return mStructureType; }

    public void setDiscountModelName(String name, int structureType) {
        mModelName = name == null || name.isEmpty() ? "" : name;
        mStructureType = structureType;
    }

    /* no model and no structure chosen */
    public void resetDiscountModelName() {
        mModelName = "";
        mStructureType = 0;
    }

    public boolean isSnowball() { return mSnowball; }
    public void setSnowball(boolean snowball) { mSnowball = snowball; }
    public int getFlags() { return mFlags; }
    public void setFlags(int flags) { mFlags = flags; }

    public String toString() { return mEventType; }
}
