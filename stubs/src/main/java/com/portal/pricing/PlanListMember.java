/* Stand-in for the price list model library: a plan named in a plan list, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPlanObj;

/* FList (an element of PIN_FLD_PLAN of a plan list): PIN_FLD_PLAN_OBJ (/plan, id -1: referred to by name), PIN_FLD_NAME. */
public class PlanListMember extends PricingObject {
    public void populate(PlanListMember other) {
        copyBase(other);
    }

    void populate(FList f) {
        readBase(f);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldPlanObj.getInst(), PricingUtils.newPoid("/plan"));
        f.set(FldName.getInst(), mName);
        return f;
    }
}
