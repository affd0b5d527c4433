/* Stand-in for the price list model library: a sponsorship (charge sharing: its validity and usage maps), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldCreatedT;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldModT;
import com.portal.pcm.fields.FldSponsorships;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldUsageMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * The epoch date stands for immediately / never. FList (an element of PIN_FLD_SPONSORSHIPS; the stored
 * /sponsorship object): PIN_FLD_POID (/sponsorship), PIN_FLD_NAME, PIN_FLD_DESCR, PIN_FLD_DELETED_FLAG
 * (when marked deleted), PIN_FLD_START_T, PIN_FLD_END_T, PIN_FLD_CREATED_T and PIN_FLD_MOD_T (when known),
 * PIN_FLD_USAGE_MAP (see SponsorshipUsageMap).
 */
public class Sponsorship extends PricingObject {
    private Date mStartDate = PricingUtils.getEpochDate();
    private Date mEndDate = PricingUtils.getEpochDate();
    private Date mCreatedDate = PricingUtils.getEpochDate();
    private Date mModifiedDate = PricingUtils.getEpochDate();
    private final List<SponsorshipUsageMap> mUsageMaps = new ArrayList<>();

    public Sponsorship() {
    }

    /* a deep copy */
    public Sponsorship(Sponsorship o) {
        duplicate(o);
    }

    /* makes this sponsorship a deep copy of o */
    public void duplicate(Sponsorship o) {
        copyBase(o);
        mStartDate = PricingUtils.copy(o.mStartDate);
        mEndDate = PricingUtils.copy(o.mEndDate);
        mCreatedDate = PricingUtils.copy(o.mCreatedDate);
        mModifiedDate = PricingUtils.copy(o.mModifiedDate);
        mUsageMaps.clear();
        for (SponsorshipUsageMap um : o.mUsageMaps)
            mUsageMaps.add(new SponsorshipUsageMap(um));
    }

    /* reads the sponsorship from its FList (a /sponsorship object) */
    public void populate(FList f) {
        readBase(f);
        mStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        mCreatedDate = PricingUtils.getTStampFromFlist(f, FldCreatedT.getInst(), PricingUtils.getEpochDate());
        mModifiedDate = PricingUtils.getTStampFromFlist(f, FldModT.getInst(), PricingUtils.getEpochDate());
        mUsageMaps.clear();
        for (FList e : PricingUtils.elements(f, FldUsageMap.getInst()))
            mUsageMaps.add(new SponsorshipUsageMap(e));
    }

    /* the sponsorship as a /sponsorship object FList */
    FList toFlist() {
        FList f = new FList();
        writeBase(f, "/sponsorship");
        f.set(FldStartT.getInst(), mStartDate);
        f.set(FldEndT.getInst(), mEndDate);
        if (mCreatedDate.getTime() != 0)
            f.set(FldCreatedT.getInst(), mCreatedDate);
        if (mModifiedDate.getTime() != 0)
            f.set(FldModT.getInst(), mModifiedDate);
        for (SponsorshipUsageMap um : mUsageMaps)
            PricingUtils.addElement(f, FldUsageMap.getInst(), um.toFlist());
        return f;
    }

    /* adds the sponsorship as the next element of outList's PIN_FLD_SPONSORSHIPS */
    public boolean addToFlist(FList outList) {
        PricingUtils.addElement(outList, FldSponsorships.getInst(), toFlist());
        return true;
    }

    public Date getStartDate() { return mStartDate; }
    public void setStartDate(Date date) { mStartDate = date; mDirty = true; }
    public Date getEndDate() { return mEndDate; }
    public void setEndDate(Date date) { mEndDate = date; mDirty = true; }
    /* when the server created / last changed the object; the epoch date when not stored yet */
    public Date getCreatedDate() { return mCreatedDate; }
    public Date getModifiedDate() { return mModifiedDate; }

    public int getUsageMapCount() { return mUsageMaps.size(); }
    public SponsorshipUsageMap getUsageMap(int i) { return mUsageMaps.get(i); }

    public void addUsageMap(SponsorshipUsageMap um) {
        mUsageMaps.add(um);
        mDirty = true;
    }

    public void deleteUsageMap(SponsorshipUsageMap um) {
        mUsageMaps.remove(um);
        mDirty = true;
    }

    public void deleteUsageMap(int i) {
        mUsageMaps.remove(i);
        mDirty = true;
    }

    /* the usage map of that event type, or null */
    public SponsorshipUsageMap findUsageMap(String eventType) {
        for (SponsorshipUsageMap um : mUsageMaps)
            if (um.getEventType().equals(eventType))
                return um;
        return null;
    }
}
