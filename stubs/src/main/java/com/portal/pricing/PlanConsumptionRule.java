/* Stand-in for the price list model library: the consumption rule a plan or balance group sets for one resource, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldConsumptionRule;
import com.portal.pcm.fields.FldResourceId;

/* FList (an element of PIN_FLD_RULES): PIN_FLD_RESOURCE_ID, PIN_FLD_CONSUMPTION_RULE. */
public class PlanConsumptionRule extends PricingObject {
    private int mResource;
    private int mConsumptionRule = Constants.DEFAULT_CONSUMPTION_RULE;

    public int getResource() { return mResource; }
    public void setResource(int resource) { mResource = resource; mDirty = true; }
    public int getConsumptionRule() { return mConsumptionRule; }
    public void setConsumptionRule(int rule) { mConsumptionRule = rule; mDirty = true; }

    public void populate(PlanConsumptionRule other) {
        copyBase(other);
        mResource = other.mResource;
        mConsumptionRule = other.mConsumptionRule;
    }

    void populate(FList f) {
        mNew = false;
        mResource = PricingUtils.getIntFromFlist(f, FldResourceId.getInst(), 0);
        mConsumptionRule = PricingUtils.getEnumFromFlist(f, FldConsumptionRule.getInst(), Constants.DEFAULT_CONSUMPTION_RULE);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldResourceId.getInst(), mResource);
        f.set(FldConsumptionRule.getInst(), mConsumptionRule);
        return f;
    }
}
