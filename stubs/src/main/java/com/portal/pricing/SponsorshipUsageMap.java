/* Stand-in for the price list model library: a usage map of a sponsorship (an event type and its pipeline charge share model), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldChargeshareModel;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldFlags;

/*
 * FList (an element of the sponsorship's PIN_FLD_USAGE_MAP): PIN_FLD_EVENT_TYPE, PIN_FLD_CHARGESHARE_MODEL,
 * PIN_FLD_FLAGS.
 */
public class SponsorshipUsageMap {
    private String mEventType = "";
    private String mModelName = "";
    private int mFlags;

    public SponsorshipUsageMap() {
    }

    public SponsorshipUsageMap(SponsorshipUsageMap o) {
        mEventType = o.mEventType;
        mModelName = o.mModelName;
        mFlags = o.mFlags;
    }

    SponsorshipUsageMap(FList f) {
        mEventType = PricingUtils.getStrFromFlist(f, FldEventType.getInst(), "");
        mModelName = PricingUtils.getStrFromFlist(f, FldChargeshareModel.getInst(), "");
        mFlags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldEventType.getInst(), mEventType);
        f.set(FldChargeshareModel.getInst(), mModelName);
        f.set(FldFlags.getInst(), mFlags);
        return f;
    }

    public String getEventType() { return mEventType; }
    public void setEventType(String eventType) { mEventType = eventType == null ? "" : eventType; }

    /* the charge share model; "" when none is chosen */
    public String getSponsorshipModelName() { return mModelName; }
    public void setSponsorshipModelName(String name) { mModelName = name == null ? "" : name; }

    public int getFlags() { return mFlags; }
    public void setFlags(int flags) { mFlags = flags; }

    public String toString() { return mEventType; }
}
