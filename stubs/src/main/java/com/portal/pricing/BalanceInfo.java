/* Stand-in for the price list model library: a balance group of a plan (its index, name, credit limits and consumption rules), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldLimit;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldRules;

import java.util.ArrayList;
import java.util.Map;

/*
 * FList (an element of PIN_FLD_BAL_INFO, element id = index): PIN_FLD_NAME, PIN_FLD_LIMIT and
 * PIN_FLD_RULES arrays. A limit or rule may be the same object as one of the plan's.
 */
public class BalanceInfo {
    private int mIndex;
    private String mName = "";
    private final ArrayList<PlanLimit> mLimits = new ArrayList<>();
    private final ArrayList<PlanConsumptionRule> mRules = new ArrayList<>();

    public int getIndex() { return mIndex; }
    public void setIndex(int index) { mIndex = index; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; }

    public void addLimit(PlanLimit limit) { mLimits.add(limit); }
    public PlanLimit getLimitAt(int i) { return mLimits.get(i); }
    public int getLimitsCount() { return mLimits.size(); }
    public void removeLimit(int i) { mLimits.remove(i); }
    public void setLimit(int i, PlanLimit limit) { mLimits.set(i, limit); }
    /* true when the group has no credit limits of its own */
    public boolean isEmpty() { return mLimits.isEmpty(); }

    public void addConsumptionRule(PlanConsumptionRule rule) { mRules.add(rule); }
    public PlanConsumptionRule getConsumptionRuleAt(int i) { return mRules.get(i); }
    public int getConsumptionRulesCount() { return mRules.size(); }
    public void removeConsumptionRule(int i) { mRules.remove(i); }
    public void setConsumptionRule(int i, PlanConsumptionRule rule) { mRules.set(i, rule); }
    public boolean isConsumptionRulesEmpty() { return mRules.isEmpty(); }

    public String toString() { return mName; }

    /* a deep copy; limits and rules already copied (keys of copies) are shared as in the original */
    BalanceInfo copy(Map<Object, Object> copies) {
        BalanceInfo b = new BalanceInfo();
        b.mIndex = mIndex;
        b.mName = mName;
        for (PlanLimit l : mLimits)
            b.mLimits.add((PlanLimit) copies.computeIfAbsent(l, k -> {
                PlanLimit c = new PlanLimit();
                c.populate((PlanLimit) k);
                return c;
            }));
        for (PlanConsumptionRule r : mRules)
            b.mRules.add((PlanConsumptionRule) copies.computeIfAbsent(r, k -> {
                PlanConsumptionRule c = new PlanConsumptionRule();
                c.populate((PlanConsumptionRule) k);
                return c;
            }));
        return b;
    }

    void populate(int index, FList f) {
        mIndex = index;
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        for (FList e : PricingUtils.elements(f, FldLimit.getInst())) {
            PlanLimit l = new PlanLimit();
            l.populate(e);
            mLimits.add(l);
        }
        for (FList e : PricingUtils.elements(f, FldRules.getInst())) {
            PlanConsumptionRule r = new PlanConsumptionRule();
            r.populate(e);
            mRules.add(r);
        }
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldName.getInst(), mName);
        for (PlanLimit l : mLimits)
            PricingUtils.addElement(f, FldLimit.getInst(), l.toFlist());
        for (PlanConsumptionRule r : mRules)
            PricingUtils.addElement(f, FldRules.getInst(), r.toFlist());
        return f;
    }
}
