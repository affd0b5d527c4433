/* Stand-in for the price list model library: a plan list (its type, status and member plans), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldPlanLists;
import com.portal.pcm.fields.FldStatus;
import com.portal.pcm.fields.FldTypeStr;

import java.util.ArrayList;

/*
 * FList (an element of PIN_FLD_PLAN_LISTS): PIN_FLD_POID (/group/plan_list), PIN_FLD_NAME,
 * PIN_FLD_DESCR, PIN_FLD_TYPE_STR (the list type), PIN_FLD_STATUS (1 active, 2 inactive),
 * PIN_FLD_PLAN (PlanListMember elements), PIN_FLD_DELETED_FLAG when marked deleted.
 */
public class PlanList extends PricingObject {
    private String mType = "";
    private int mStatus = 1;
    private final ArrayList<PlanListMember> mMembers = new ArrayList<>();

    public String getType() { return mType; }
    public void setType(String type) { mType = type == null ? "" : type; mDirty = true; }
    public int getStatus() { return mStatus; }
    public void setStatus(int status) { mStatus = status; mDirty = true; }

    public int getMembersCount() { return mMembers.size(); }
    public PlanListMember getMemberAt(int i) { return mMembers.get(i); }
    public void addMember(PlanListMember m) { mMembers.add(m); mDirty = true; }
    public void removeMember(PlanListMember m) { if (mMembers.remove(m)) mDirty = true; }
    public void removeAllMembers() { mMembers.clear(); mDirty = true; }

    /* a deep copy of other: the members are copied too */
    public void populate(PlanList other) {
        copyBase(other);
        mType = other.mType;
        mStatus = other.mStatus;
        mMembers.clear();
        for (PlanListMember m : other.mMembers) {
            PlanListMember c = new PlanListMember();
            c.populate(m);
            mMembers.add(c);
        }
    }

    public void populate(FList f) {
        readBase(f);
        mType = PricingUtils.getStrFromFlist(f, FldTypeStr.getInst(), "");
        mStatus = PricingUtils.getEnumFromFlist(f, FldStatus.getInst(), 1);
        mMembers.clear();
        for (FList e : PricingUtils.elements(f, FldPlan.getInst())) {
            PlanListMember m = new PlanListMember();
            m.populate(e);
            mMembers.add(m);
        }
    }

    /* adds this plan list as the next element of PIN_FLD_PLAN_LISTS of list */
    public boolean addFlistElem(FList list) {
        FList f = new FList();
        writeBase(f, "/group/plan_list");
        f.set(FldTypeStr.getInst(), mType);
        f.set(FldStatus.getInst(), mStatus);
        for (PlanListMember m : mMembers)
            PricingUtils.addElement(f, FldPlan.getInst(), m.toFlist());
        PricingUtils.addElement(list, FldPlanLists.getInst(), f);
        return true;
    }
}
