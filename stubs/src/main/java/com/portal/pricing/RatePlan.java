/* Stand-in for the price list model library: a rate plan for one event type and one currency (tax, advance billing, cycle fee flags, rate tiers), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldAdvanceBillingOffset;
import com.portal.pcm.fields.FldAdvanceBillingUnit;
import com.portal.pcm.fields.FldCurrency;
import com.portal.pcm.fields.FldCycleFeeFlags;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldRateTiers;
import com.portal.pcm.fields.FldTaxCode;
import com.portal.pcm.fields.FldTaxWhen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Tax when: 0 never, 1 now, 2 deferred. Advance billing units: 0 days, 1 months. FList (an element of
 * PIN_FLD_RATE_PLANS): PIN_FLD_NAME, PIN_FLD_EVENT_TYPE, PIN_FLD_CURRENCY, PIN_FLD_TAX_CODE,
 * PIN_FLD_TAX_WHEN, PIN_FLD_CYCLE_FEE_FLAGS (when set), PIN_FLD_ADVANCE_BILLING_OFFSET and
 * PIN_FLD_ADVANCE_BILLING_UNIT (only when billed in advance), PIN_FLD_RATE_TIERS.
 */
public class RatePlan {
    private static final String[] TAX_WHEN = { "Never", "Now", "Deferred" };
    private static final String[] ADV_BILLING = { "Days", "Months" };

    private String mName = "";
    private String mEventType;
    private int mCurrency = 840;
    private String mTaxCode = "";
    private int mTaxWhen;
    private Integer mCycleFeeFlags;
    private boolean mEnableAdvBill;
    private int mAdvBillAmount;
    private int mAdvBillUnits;
    private final List<RateTier> mRateTiers = new ArrayList<>();
    private boolean mNew = true;
    private boolean mDirty;

    public RatePlan(String eventType) {
        mEventType = eventType == null ? "" : eventType;
    }

    /* a deep copy */
    public RatePlan(RatePlan o) {
        mName = o.mName;
        mEventType = o.mEventType;
        mCurrency = o.mCurrency;
        mTaxCode = o.mTaxCode;
        mTaxWhen = o.mTaxWhen;
        mCycleFeeFlags = o.mCycleFeeFlags;
        mEnableAdvBill = o.mEnableAdvBill;
        mAdvBillAmount = o.mAdvBillAmount;
        mAdvBillUnits = o.mAdvBillUnits;
        for (RateTier rt : o.mRateTiers)
            mRateTiers.add(new RateTier(rt, this));
        mNew = o.mNew;
        mDirty = o.mDirty;
    }

    RatePlan(FList f) {
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mEventType = PricingUtils.getStrFromFlist(f, FldEventType.getInst(), "");
        mCurrency = PricingUtils.getIntFromFlist(f, FldCurrency.getInst(), 840);
        mTaxCode = PricingUtils.getStrFromFlist(f, FldTaxCode.getInst(), "");
        mTaxWhen = PricingUtils.getIntFromFlist(f, FldTaxWhen.getInst(), 0);
        if (f.hasField(FldCycleFeeFlags.getInst()))
            mCycleFeeFlags = PricingUtils.getIntFromFlist(f, FldCycleFeeFlags.getInst(), 0);
        mEnableAdvBill = f.hasField(FldAdvanceBillingOffset.getInst());
        mAdvBillAmount = PricingUtils.getIntFromFlist(f, FldAdvanceBillingOffset.getInst(), 0);
        mAdvBillUnits = PricingUtils.getIntFromFlist(f, FldAdvanceBillingUnit.getInst(), 0);
        for (FList e : PricingUtils.elements(f, FldRateTiers.getInst()))
            mRateTiers.add(new RateTier(e, this));
        mNew = false;
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        f.set(FldEventType.getInst(), mEventType);
        f.set(FldCurrency.getInst(), mCurrency);
        f.set(FldTaxCode.getInst(), mTaxCode);
        f.set(FldTaxWhen.getInst(), mTaxWhen);
        if (mCycleFeeFlags != null)
            f.set(FldCycleFeeFlags.getInst(), mCycleFeeFlags);
        if (mEnableAdvBill) {
            f.set(FldAdvanceBillingOffset.getInst(), mAdvBillAmount);
            f.set(FldAdvanceBillingUnit.getInst(), mAdvBillUnits);
        }
        for (RateTier rt : mRateTiers)
            PricingUtils.addElement(f, FldRateTiers.getInst(), rt.toFlist());
        return f;
    }

    public static String getTaxWhenString(int when) { return TAX_WHEN[when]; }
    public static String getAdvBillingString(int units) { return ADV_BILLING[units]; }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; mDirty = true; }
    public String getEventType() { return mEventType; }
    void setEventType(String eventType) { mEventType = eventType == null ? "" : eventType; mDirty = true; }
    public int getCurrency() { return mCurrency; }
    public void setCurrency(int currency) { mCurrency = currency; mDirty = true; }
    public String getTaxCode() { return mTaxCode; }
    public void setTaxCode(String code) { mTaxCode = code == null ? "" : code; mDirty = true; }
    public int getTaxWhen() { return mTaxWhen; }
    public void setTaxWhen(int when) { mTaxWhen = when; mDirty = true; }
    /* null: not set (the fee is applied on the billing cycle) */
    public Integer getCycleFeeFlags() { return mCycleFeeFlags; }
    public void setCycleFeeFlags(Integer flags) { mCycleFeeFlags = flags; mDirty = true; }
    public boolean getEnableAdvBill() { return mEnableAdvBill; }
    public void setEnableAdvBill(boolean enable) { mEnableAdvBill = enable; mDirty = true; }
    public int getAdvBillAmount() { return mAdvBillAmount; }
    public void setAdvBillAmount(int amount) { mAdvBillAmount = amount; mDirty = true; }
    public int getAdvBillUnits() { return mAdvBillUnits; }
    public void setAdvBillUnits(int units) { mAdvBillUnits = units; mDirty = true; }

    public int getRateTierCount() { return mRateTiers.size(); }
    public RateTier getRateTier(int i) { return mRateTiers.get(i); }

    /* the index of rt, or -1 */
    public int findRateTier(RateTier rt) { return mRateTiers.indexOf(rt); }

    public void addRateTier(RateTier rt) {
        mRateTiers.add(rt);
        mDirty = true;
    }

    public void deleteRateTier(RateTier rt) {
        mRateTiers.remove(rt);
        mDirty = true;
    }

    public void moveRateTierUp(RateTier rt) {
        int i = mRateTiers.indexOf(rt);
        if (i > 0) {
            Collections.swap(mRateTiers, i, i - 1);
            mDirty = true;
        }
    }

    public void moveRateTierDown(RateTier rt) {
        int i = mRateTiers.indexOf(rt);
        if (i >= 0 && i < mRateTiers.size() - 1) {
            Collections.swap(mRateTiers, i, i + 1);
            mDirty = true;
        }
    }

    /* every rate of the plan: those of its tiers, date ranges, day ranges and time of day ranges */
    private List<Rate> rates() {
        List<Rate> rates = new ArrayList<>();
        for (RateTier rt : mRateTiers)
            rt.collectRates(rates);
        return rates;
    }

    public int getRateCount() { return rates().size(); }
    public Rate getRate(int i) { return rates().get(i); }

    public boolean isNew() { return mNew; }

    public boolean isDirty() {
        if (mDirty)
            return true;
        for (RateTier rt : mRateTiers)
            if (rt.isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (RateTier rt : mRateTiers)
                rt.setDirty(false);
    }

    public String toString() { return mName; }
}
