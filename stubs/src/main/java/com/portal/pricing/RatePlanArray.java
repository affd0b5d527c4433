/* Stand-in for the price list model library: a named rate plan of a usage map, held as one RatePlan per currency, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.List;

/*
 * All rate plans of the array carry its name and event type. In an FList the array is its rate plans,
 * consecutive elements of the usage map's PIN_FLD_RATE_PLANS with the array's PIN_FLD_NAME (an array
 * without rate plans is one element with PIN_FLD_NAME and PIN_FLD_EVENT_TYPE only).
 */
public class RatePlanArray {
    private String mName = "";
    private String mEventType;
    private Product mProduct;
    private final List<RatePlan> mRatePlans = new ArrayList<>();
    private boolean mNew;
    private boolean mDirty;

    public RatePlanArray(String eventType, Product product) {
        mEventType = eventType == null ? "" : eventType;
        mProduct = product;
    }

    /* a deep copy of the same product */
    public RatePlanArray(RatePlanArray o) {
        this(o, o.mProduct);
    }

    RatePlanArray(RatePlanArray o, Product product) {
        mName = o.mName;
        mEventType = o.mEventType;
        mProduct = product;
        for (RatePlan rp : o.mRatePlans)
            mRatePlans.add(new RatePlan(rp));
        mNew = o.mNew;
        mDirty = o.mDirty;
    }

    public Product getProduct() { return mProduct; }
    void setProduct(Product product) { mProduct = product; }

    public String getName() { return mName; }

    /* names the array and its rate plans */
    public void setName(String name) {
        mName = name == null ? "" : name;
        for (RatePlan rp : mRatePlans)
            rp.setName(mName);
        mDirty = true;
    }

    public String getEventType() { return mEventType; }

    /* sets the event type of the array and of its rate plans */
    public void setEventType(String eventType) {
        mEventType = eventType == null ? "" : eventType;
        for (RatePlan rp : mRatePlans)
            rp.setEventType(mEventType);
        mDirty = true;
    }

    public int getRatePlanCount() { return mRatePlans.size(); }
    public RatePlan getRatePlan(int i) { return mRatePlans.get(i); }

    /* the rate plan of that currency, or null */
    public RatePlan findRatePlan(int currency) {
        for (RatePlan rp : mRatePlans)
            if (rp.getCurrency() == currency)
                return rp;
        return null;
    }

    public void addRatePlan(RatePlan rp) {
        mRatePlans.add(rp);
        mDirty = true;
    }

    public void deleteRatePlan(RatePlan rp) {
        mRatePlans.remove(rp);
        mDirty = true;
    }

    /* new: not yet added to its usage map */
    public boolean isNew() { return mNew; }
    public void setNew(boolean isNew) { mNew = isNew; }

    public boolean isDirty() {
        if (mDirty)
            return true;
        for (RatePlan rp : mRatePlans)
            if (rp.isDirty())
                return true;
        return false;
    }

    void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (RatePlan rp : mRatePlans)
                rp.setDirty(false);
    }

    public String toString() { return mName; }
}
