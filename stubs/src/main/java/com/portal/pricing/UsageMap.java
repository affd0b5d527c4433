/* Stand-in for the price list model library: a usage map of a product (an event type, its RUM, and how it is rated: rate plans, a rate plan selector, custom analysis, a rollover or the pipeline), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SubStructField;
import com.portal.pcm.fields.FldCurrency;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldIncrQuantity;
import com.portal.pcm.fields.FldIncrUnit;
import com.portal.pcm.fields.FldMinQuantity;
import com.portal.pcm.fields.FldMinUnit;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldRatePlanName;
import com.portal.pcm.fields.FldRatePlanSelector;
import com.portal.pcm.fields.FldRatePlans;
import com.portal.pcm.fields.FldRollover;
import com.portal.pcm.fields.FldRoundingMode;
import com.portal.pcm.fields.FldRumName;
import com.portal.pcm.fields.FldTimezoneMode;
import com.portal.pcm.fields.FldTodMode;

import java.math.BigDecimal;
import java.util.ArrayList;

/*
 * FList (an element of PIN_FLD_USAGE_MAP): PIN_FLD_EVENT_TYPE, PIN_FLD_RUM_NAME, PIN_FLD_RATE_PLAN_NAME
 * (absent when none), PIN_FLD_MIN_QUANTITY, PIN_FLD_INCR_QUANTITY (absent when not set), PIN_FLD_MIN_UNIT,
 * PIN_FLD_INCR_UNIT, PIN_FLD_ROUNDING_MODE, PIN_FLD_TOD_MODE, PIN_FLD_TIMEZONE_MODE, PIN_FLD_FLAGS
 * (1 rating inactive, 2 rating cancelled, 4 custom analysis, 8 rated by the pipeline), PIN_FLD_RATE_PLANS
 * (see RatePlanArray), PIN_FLD_RATE_PLAN_SELECTOR and PIN_FLD_ROLLOVER when present.
 */
public class UsageMap {
    private static final int INACTIVE = 1, CANCELLED = 2, CUSTOM = 4, PIPELINE = 8;

    private Product mProduct;
    private String mEventType = "";
    private String mUsageMapName = "";
    private String mRatePlanName;
    private final ArrayList<RatePlanArray> mRatePlans = new ArrayList<>();
    private RatePlanSelector mRatePlanSelector;
    private Rollover mRollover;
    private BigDecimal mMinQuantity;
    private BigDecimal mIncQuantity;
    private int mMinUnits;
    private int mIncUnits;
    private int mRoundingMode;
    private int mToDMode;
    private int mTZMode;
    private int mFlags;
    private boolean mDirty;

    public UsageMap(Product product) {
        mProduct = product;
    }

    /* a deep copy of the same product */
    public UsageMap(UsageMap o) {
        this(o, o.mProduct);
    }

    UsageMap(UsageMap o, Product product) {
        mProduct = product;
        mEventType = o.mEventType;
        mUsageMapName = o.mUsageMapName;
        mRatePlanName = o.mRatePlanName;
        for (RatePlanArray rpa : o.mRatePlans)
            mRatePlans.add(new RatePlanArray(rpa, product));
        mRatePlanSelector = o.mRatePlanSelector == null ? null : new RatePlanSelector(o.mRatePlanSelector);
        mRollover = o.mRollover == null ? null : new Rollover(o.mRollover);
        mMinQuantity = o.mMinQuantity;
        mIncQuantity = o.mIncQuantity;
        mMinUnits = o.mMinUnits;
        mIncUnits = o.mIncUnits;
        mRoundingMode = o.mRoundingMode;
        mToDMode = o.mToDMode;
        mTZMode = o.mTZMode;
        mFlags = o.mFlags;
        mDirty = o.mDirty;
    }

    UsageMap(FList f, Product product) {
        mProduct = product;
        mEventType = PricingUtils.getStrFromFlist(f, FldEventType.getInst(), "");
        mUsageMapName = PricingUtils.getStrFromFlist(f, FldRumName.getInst(), "");
        mRatePlanName = PricingUtils.getStrFromFlist(f, FldRatePlanName.getInst(), null);
        mMinQuantity = PricingUtils.getDecimalFromFlist(f, FldMinQuantity.getInst(), null);
        mIncQuantity = PricingUtils.getDecimalFromFlist(f, FldIncrQuantity.getInst(), null);
        mMinUnits = PricingUtils.getIntFromFlist(f, FldMinUnit.getInst(), 0);
        mIncUnits = PricingUtils.getIntFromFlist(f, FldIncrUnit.getInst(), 0);
        mRoundingMode = PricingUtils.getIntFromFlist(f, FldRoundingMode.getInst(), 0);
        mToDMode = PricingUtils.getIntFromFlist(f, FldTodMode.getInst(), 0);
        mTZMode = PricingUtils.getIntFromFlist(f, FldTimezoneMode.getInst(), 0);
        mFlags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        RatePlanArray rpa = null;
        for (FList e : PricingUtils.elements(f, FldRatePlans.getInst())) {
            String name = PricingUtils.getStrFromFlist(e, FldName.getInst(), "");
            if (rpa == null || !rpa.getName().equals(name)) {
                rpa = new RatePlanArray(PricingUtils.getStrFromFlist(e, FldEventType.getInst(), mEventType), product);
                rpa.setName(name);
                mRatePlans.add(rpa);
            }
            if (e.hasField(FldCurrency.getInst()))
                rpa.addRatePlan(new RatePlan(e));
        }
        FList selector = subStruct(f, FldRatePlanSelector.getInst());
        if (selector != null)
            mRatePlanSelector = new RatePlanSelector(selector);
        FList rollover = subStruct(f, FldRollover.getInst());
        if (rollover != null)
            mRollover = new Rollover(rollover);
        setDirty(false);
    }

    private static FList subStruct(FList f, SubStructField field) {
        try {
            return f.get(field);
        } catch (EBufException e) {
            return null;
        }
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldEventType.getInst(), mEventType);
        f.set(FldRumName.getInst(), mUsageMapName);
        if (mRatePlanName != null)
            f.set(FldRatePlanName.getInst(), mRatePlanName);
        if (mMinQuantity != null)
            f.set(FldMinQuantity.getInst(), mMinQuantity);
        if (mIncQuantity != null)
            f.set(FldIncrQuantity.getInst(), mIncQuantity);
        f.set(FldMinUnit.getInst(), mMinUnits);
        f.set(FldIncrUnit.getInst(), mIncUnits);
        f.set(FldRoundingMode.getInst(), mRoundingMode);
        f.set(FldTodMode.getInst(), mToDMode);
        f.set(FldTimezoneMode.getInst(), mTZMode);
        f.set(FldFlags.getInst(), mFlags);
        for (RatePlanArray rpa : mRatePlans) {
            if (rpa.getRatePlanCount() == 0) {
                FList e = new FList();
                e.set(FldName.getInst(), rpa.getName());
                e.set(FldEventType.getInst(), rpa.getEventType());
                PricingUtils.addElement(f, FldRatePlans.getInst(), e);
            }
            for (int i = 0; i < rpa.getRatePlanCount(); i++) {
                FList e = rpa.getRatePlan(i).toFlist();
                e.set(FldName.getInst(), rpa.getName());
                PricingUtils.addElement(f, FldRatePlans.getInst(), e);
            }
        }
        if (mRatePlanSelector != null)
            f.set(FldRatePlanSelector.getInst(), mRatePlanSelector.toFlist());
        if (mRollover != null)
            f.set(FldRollover.getInst(), mRollover.toFlist());
        return f;
    }

    public Product getProduct() { return mProduct; }

    /* moves this usage map (and its rate plans) to product */
    void setProduct(Product product) {
        mProduct = product;
        for (RatePlanArray rpa : mRatePlans)
            rpa.setProduct(product);
    }

    public String getEventType() { return mEventType; }
    public void setEventType(String eventType) { mEventType = eventType == null ? "" : eventType; mDirty = true; }

    /* the RUM of the usage map */
    public String getUsageMapName() { return mUsageMapName; }
    public void setUsageMapName(String name) { mUsageMapName = name == null ? "" : name; mDirty = true; }

    /* the name of the rate plan, selector or rollover that rates the event; null for pipeline rating */
    public String getRatePlanName() { return mRatePlanName; }
    public void setRatePlanName(String name) { mRatePlanName = name; mDirty = true; }

    public ArrayList getRatePlans() { return mRatePlans; }
    public int getRatePlanListCount() { return mRatePlans.size(); }

    /* the rate plan at i, or null */
    public RatePlanArray getRatePlanAt(int i) { return i >= 0 && i < mRatePlans.size() ? mRatePlans.get(i) : null; }

    /* replaces the rate plan at i (adds it when i is the count) */
    public void setRatePlanAt(int i, RatePlanArray rpa) {
        if (i == mRatePlans.size())
            mRatePlans.add(rpa);
        else
            mRatePlans.set(i, rpa);
        mDirty = true;
    }

    /* adds rpa; its rate plans take this map's event type (callers may create it under the event's description) */
    public void addRatePlan(RatePlanArray rpa) {
        if (mEventType.length() > 0 && !mEventType.equals(rpa.getEventType()))
            rpa.setEventType(mEventType);
        mRatePlans.add(rpa);
        mDirty = true;
    }

    public void deleteRatePlan(RatePlanArray rpa) {
        mRatePlans.remove(rpa);
        mDirty = true;
    }

    public void deleteRatePlan(int i) {
        mRatePlans.remove(i);
        mDirty = true;
    }

    public void clearRateplanList() {
        mRatePlans.clear();
        mDirty = true;
    }

    public int indexOf(RatePlanArray rpa) { return mRatePlans.indexOf(rpa); }

    /* the rate plan of that name, or null */
    public RatePlanArray findRatePlan(String name) {
        for (RatePlanArray rpa : mRatePlans)
            if (rpa.getName().equals(name))
                return rpa;
        return null;
    }

    public RatePlanSelector getRatePlanSelector() { return mRatePlanSelector; }
    public void setRatePlanSelector(RatePlanSelector selector) { mRatePlanSelector = selector; mDirty = true; }

    public Rollover getRollover() { return mRollover; }
    public void setRollover(Rollover rollover) { mRollover = rollover; mDirty = true; }

    /* whether the event is a rollover event (rated by a rollover) */
    public boolean isRolloverUsageMap() { return mEventType.indexOf("/rollover") != -1; }

    public boolean isCustomAnalysisUsed() { return (mFlags & CUSTOM) != 0; }
    public void setUseCustomAnalysis(boolean b) { setFlag(CUSTOM, b); }
    public boolean isPipeLineEvent() { return (mFlags & PIPELINE) != 0; }
    public void setPipeLineEvent(boolean b) { setFlag(PIPELINE, b); }
    public boolean isRatingCancelled() { return (mFlags & CANCELLED) != 0; }
    public void setRatingCancelled(boolean b) { setFlag(CANCELLED, b); }
    public boolean isRatingInactive() { return (mFlags & INACTIVE) != 0; }
    public void setRatingInActive(boolean b) { setFlag(INACTIVE, b); }

    private void setFlag(int flag, boolean on) {
        mFlags = on ? mFlags | flag : mFlags & ~flag;
        mDirty = true;
    }

    /* null: not set */
    public BigDecimal getMinQuantity() { return mMinQuantity; }
    public void setMinQuantity(BigDecimal qty) { mMinQuantity = qty; mDirty = true; }
    public BigDecimal getIncQuantity() { return mIncQuantity; }
    public void setIncQuantity(BigDecimal qty) { mIncQuantity = qty; mDirty = true; }
    public int getMinUnits() { return mMinUnits; }
    public void setMinUnits(Integer unit) { mMinUnits = unit == null ? 0 : unit; mDirty = true; }
    public int getIncUnits() { return mIncUnits; }
    public void setIncUnits(Integer unit) { mIncUnits = unit == null ? 0 : unit; mDirty = true; }
    public int getRoundingMode() { return mRoundingMode; }
    public void setRoundingMode(Integer mode) { mRoundingMode = mode == null ? 0 : mode; mDirty = true; }
    public int getToDMode() { return mToDMode; }
    public void setToDMode(Integer mode) { mToDMode = mode == null ? 0 : mode; mDirty = true; }
    public int getTZMode() { return mTZMode; }
    public void setTZMode(Integer mode) { mTZMode = mode == null ? 0 : mode; mDirty = true; }

    public boolean isDirty() {
        if (mDirty || (mRollover != null && mRollover.isDirty()))
            return true;
        for (RatePlanArray rpa : mRatePlans)
            if (rpa.isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty) {
            if (mRollover != null)
                mRollover.setDirty(false);
            for (RatePlanArray rpa : mRatePlans)
                rpa.setDirty(false);
        }
    }

    public String toString() { return mEventType; }
}
