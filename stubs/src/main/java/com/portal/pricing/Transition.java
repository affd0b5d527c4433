/* Stand-in for the price list model library: a transition from one deal or plan to another (upgrade, downgrade, generation change), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldFromName;
import com.portal.pcm.fields.FldFromObj;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldServiceType;
import com.portal.pcm.fields.FldToName;
import com.portal.pcm.fields.FldToObj;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pcm.fields.FldType;
import com.portal.pcm.fields.FldValidFrom;
import com.portal.pcm.fields.FldValidTo;

import java.util.Date;

/*
 * FList (an element of PIN_FLD_TRANSITIONS): PIN_FLD_POID (/transition), PIN_FLD_NAME (display
 * text "[from, to, type]"), PIN_FLD_TYPE (transition type id), PIN_FLD_FROM_OBJ / PIN_FLD_FROM_NAME, PIN_FLD_TO_OBJ /
 * PIN_FLD_TO_NAME, PIN_FLD_VALID_FROM / PIN_FLD_VALID_TO (epoch: no bound), PIN_FLD_FLAGS (0x1
 * purchase fees apply, 0x2 cancel fees apply), PIN_FLD_SERVICE_TYPE (primary service),
 * PIN_FLD_DELETED_FLAG when marked deleted.
 */
public class Transition extends PricingObject implements Relationship {
    private static final int PURCHASE_FEES = 0x1;
    private static final int CANCEL_FEES = 0x2;

    private int mType;
    private String mFromName = "";
    private String mFromType = "";
    private String mToName = "";
    private String mToType = "";
    private Date mValidFrom = PricingUtils.getEpochDate();
    private Date mValidTo = PricingUtils.getEpochDate();
    private boolean mPurchaseFees;
    private boolean mCancelFees;
    private String mPrimaryService = "";

    public Transition() {
    }

    public Transition(Transition other) {
        copyBase(other);
        mType = other.mType;
        mFromName = other.mFromName;
        mFromType = other.mFromType;
        mToName = other.mToName;
        mToType = other.mToType;
        mValidFrom = PricingUtils.copy(other.mValidFrom);
        mValidTo = PricingUtils.copy(other.mValidTo);
        mPurchaseFees = other.mPurchaseFees;
        mCancelFees = other.mCancelFees;
        mPrimaryService = other.mPrimaryService;
    }

    public int getType() { return mType; }
    public void setType(int type) { mType = type; mDirty = true; }
    public String getFromName() { return mFromName; }
    public void setFromName(String name) { mFromName = name == null ? "" : name; }
    public String getFromType() { return mFromType; }
    public void setFromType(String type) { mFromType = type == null ? "" : type; }
    public String getToName() { return mToName; }
    public void setToName(String name) { mToName = name == null ? "" : name; }
    public void setToType(String type) { mToType = type == null ? "" : type; }
    public Date getValidFrom() { return mValidFrom; }
    public void setValidFrom(Date d) { mValidFrom = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }
    public Date getValidTo() { return mValidTo; }
    public void setValidTo(Date d) { mValidTo = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }
    public boolean hasPurchaseFees() { return mPurchaseFees; }
    public void setPurchaseFees(boolean fees) { mPurchaseFees = fees; mDirty = true; }
    public boolean hasCancelFees() { return mCancelFees; }
    public void setCancelFees(boolean fees) { mCancelFees = fees; mDirty = true; }
    public String getPrimaryService() { return mPrimaryService; }
    public void setPrimaryService(String service) { mPrimaryService = service == null ? "" : service; mDirty = true; }
    public String getObj2Name() { return mToName; }

    /* marking or unmarking for deletion is an edit */
    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
        mDirty = true;
    }

    public void populate(FList f) {
        readBase(f);
        mType = PricingUtils.getEnumFromFlist(f, FldType.getInst(), 0);
        mFromName = PricingUtils.getStrFromFlist(f, FldFromName.getInst(), "");
        mFromType = typeOf(PricingUtils.getPoidFromFlist(f, FldFromObj.getInst()));
        mToName = PricingUtils.getStrFromFlist(f, FldToName.getInst(), "");
        mToType = typeOf(PricingUtils.getPoidFromFlist(f, FldToObj.getInst()));
        mValidFrom = PricingUtils.getTStampFromFlist(f, FldValidFrom.getInst(), PricingUtils.getEpochDate());
        mValidTo = PricingUtils.getTStampFromFlist(f, FldValidTo.getInst(), PricingUtils.getEpochDate());
        int flags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        mPurchaseFees = (flags & PURCHASE_FEES) != 0;
        mCancelFees = (flags & CANCEL_FEES) != 0;
        mPrimaryService = PricingUtils.getStrFromFlist(f, FldServiceType.getInst(), "");
    }

    static String typeOf(Poid p) {
        return p == null ? "" : p.getType();
    }

    /* adds this transition as the next element of PIN_FLD_TRANSITIONS of list */
    public boolean addFlistElem(FList list) {
        FList f = new FList();
        writeBase(f, "/transition");
        f.set(FldName.getInst(), java.util.Arrays.asList(mFromName, mToName, mType).toString());
        f.set(FldType.getInst(), mType);
        f.set(FldFromObj.getInst(), PricingUtils.newPoid(mFromType));
        f.set(FldFromName.getInst(), mFromName);
        f.set(FldToObj.getInst(), PricingUtils.newPoid(mToType));
        f.set(FldToName.getInst(), mToName);
        f.set(FldValidFrom.getInst(), PricingUtils.copy(mValidFrom));
        f.set(FldValidTo.getInst(), PricingUtils.copy(mValidTo));
        f.set(FldFlags.getInst(), (mPurchaseFees ? PURCHASE_FEES : 0) | (mCancelFees ? CANCEL_FEES : 0));
        f.set(FldServiceType.getInst(), mPrimaryService);
        PricingUtils.addElement(list, FldTransitions.getInst(), f);
        return true;
    }
}
