/* Stand-in for the price list model library: one deal a plan service with options offers (type 0 optional, 1 required), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDealName;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldType;

/* FList (an element of PIN_FLD_DEALS of a plan service): PIN_FLD_DEAL_OBJ, PIN_FLD_DEAL_NAME, PIN_FLD_TYPE. */
public class ServiceDeal {
    public static final int OPTIONAL = 0;
    public static final int REQUIRED = 1;

    private String mDealName = "";
    private int mType = OPTIONAL;

    public ServiceDeal() {
    }

    public ServiceDeal(ServiceDeal other) {
        mDealName = other.mDealName;
        mType = other.mType;
    }

    public String getDealName() { return mDealName; }
    public void setDealName(String name) { mDealName = name == null ? "" : name; }
    public int getType() { return mType; }
    public void setType(int type) { mType = type; }

    public String toString() { return mDealName; }

    void populate(FList f) {
        mDealName = PricingUtils.getStrFromFlist(f, FldDealName.getInst(), "");
        mType = PricingUtils.getEnumFromFlist(f, FldType.getInst(), OPTIONAL);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldDealObj.getInst(), PlanService.dealPoid(mDealName));
        f.set(FldDealName.getInst(), mDealName);
        f.set(FldType.getInst(), mType);
        return f;
    }
}
