/* Stand-in for the price list model library: a discount (its attributes, validity rules and usage maps), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldMode;
import com.portal.pcm.fields.FldUsageMap;

import java.util.ArrayList;
import java.util.List;

/*
 * Type: 601 item, 602 subscription, 603 system. Mode: 801, 802, 803. The six validity rules (usage from,
 * to, only; cycle from, to, only) are 1 full, 2 prorated, 3 no discount.
 * FList (an element of PIN_FLD_DISCOUNTS; the stored /discount object): PIN_FLD_POID (/discount),
 * PIN_FLD_NAME, PIN_FLD_DESCR, PIN_FLD_DELETED_FLAG (when marked deleted), PIN_FLD_TYPE, PIN_FLD_MODE,
 * PIN_FLD_PRIORITY, PIN_FLD_START_T, PIN_FLD_END_T, PIN_FLD_PERMITTED, PIN_FLD_PURCHASE_MIN,
 * PIN_FLD_PURCHASE_MAX, PIN_FLD_OWN_MIN, PIN_FLD_OWN_MAX (absent: no limit), PIN_FLD_PROVISIONING_TAG,
 * PIN_FLD_FLAGS (the validity rules, four bits each from the lowest: usage from, to, only, cycle from,
 * to, only), PIN_FLD_USAGE_MAP (see DiscountUsageMap).
 */
public class Discount extends Offering {
    private static final int USAGE_FROM = 0, USAGE_TO = 1, USAGE_ONLY = 2, CYCLE_FROM = 3, CYCLE_TO = 4, CYCLE_ONLY = 5;

    private int mMode = 801;
    private final int[] mValidity = { 2, 2, 2, 2, 2, 2 };
    private final List<DiscountUsageMap> mUsageMaps = new ArrayList<>();

    public Discount() {
    }

    /* a deep copy */
    public Discount(Discount o) {
        duplicate(o);
    }

    /* makes this discount a deep copy of o */
    public void duplicate(Discount o) {
        copyOffering(o);
        mMode = o.mMode;
        System.arraycopy(o.mValidity, 0, mValidity, 0, mValidity.length);
        mUsageMaps.clear();
        for (DiscountUsageMap um : o.mUsageMaps)
            mUsageMaps.add(new DiscountUsageMap(um));
    }

    /* reads the discount from its FList (a /discount object) */
    public void populate(FList f) {
        readOffering(f);
        mMode = PricingUtils.getIntFromFlist(f, FldMode.getInst(), 801);
        int flags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        for (int i = 0; i < mValidity.length; i++) {
            int v = flags >> (4 * i) & 0xF;
            mValidity[i] = v >= 1 && v <= 3 ? v : 2;
        }
        mUsageMaps.clear();
        for (FList e : PricingUtils.elements(f, FldUsageMap.getInst()))
            mUsageMaps.add(new DiscountUsageMap(e));
    }

    /* the discount as a /discount object FList */
    FList toFlist() {
        FList f = new FList();
        writeOffering(f, "/discount");
        f.set(FldMode.getInst(), mMode);
        int flags = 0;
        for (int i = 0; i < mValidity.length; i++)
            if (mValidity[i] >= 1 && mValidity[i] <= 3)
                flags |= mValidity[i] << (4 * i);
        f.set(FldFlags.getInst(), flags);
        for (DiscountUsageMap um : mUsageMaps)
            PricingUtils.addElement(f, FldUsageMap.getInst(), um.toFlist());
        return f;
    }

    /* adds the discount as the next element of outList's PIN_FLD_DISCOUNTS */
    public boolean addToFlist(FList outList) {
        PricingUtils.addElement(outList, FldDiscounts.getInst(), toFlist());
        return true;
    }

    public int getEnumDiscountType() { return mType; }
    public void setEnumDiscountType(int type) { mType = type; mDirty = true; }

    public int getMode() { return mMode; }
    public void setMode(int mode) { mMode = mode; mDirty = true; }

    public int getDiscountUsageFromFlag() { return mValidity[USAGE_FROM]; }
    public void setDiscountUsageFromFlag(int flag) { setValidity(USAGE_FROM, flag); }
    public int getDiscountUsageToFlag() { return mValidity[USAGE_TO]; }
    public void setDiscountUsageToFlag(int flag) { setValidity(USAGE_TO, flag); }
    public int getDiscountUsageOnlyFlag() { return mValidity[USAGE_ONLY]; }
    public void setDiscountUsageOnlyFlag(int flag) { setValidity(USAGE_ONLY, flag); }
    public int getDiscountCycleFromFlag() { return mValidity[CYCLE_FROM]; }
    public void setDiscountCycleFromFlag(int flag) { setValidity(CYCLE_FROM, flag); }
    public int getDiscountCycleToFlag() { return mValidity[CYCLE_TO]; }
    public void setDiscountCycleToFlag(int flag) { setValidity(CYCLE_TO, flag); }
    public int getDiscountCycleOnlyFlag() { return mValidity[CYCLE_ONLY]; }
    public void setDiscountCycleOnlyFlag(int flag) { setValidity(CYCLE_ONLY, flag); }

    private void setValidity(int rule, int flag) {
        mValidity[rule] = flag;
        mDirty = true;
    }

    public int getUsageMapCount() { return mUsageMaps.size(); }
    public DiscountUsageMap getUsageMap(int i) { return mUsageMaps.get(i); }

    public void addUsageMap(DiscountUsageMap um) {
        mUsageMaps.add(um);
        mDirty = true;
    }

    public void deleteUsageMap(DiscountUsageMap um) {
        mUsageMaps.remove(um);
        mDirty = true;
    }

    public void deleteUsageMap(int i) {
        mUsageMaps.remove(i);
        mDirty = true;
    }

    /* the usage map of that event type, or null */
    public DiscountUsageMap findUsageMap(String eventType) {
        for (DiscountUsageMap um : mUsageMaps)
            if (um.getEventType().equals(eventType))
                return um;
        return null;
    }
}
