/* Stand-in for the price list model library: a plan (its services and deals, account-level deal, balance groups, credit limits, consumption rules), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldBalInfo;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldLimit;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldRules;
import com.portal.pcm.fields.FldServices;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;

/*
 * FList (an element of PIN_FLD_PLAN): PIN_FLD_POID (/plan), PIN_FLD_NAME, PIN_FLD_DESCR,
 * PIN_FLD_FLAGS (0x1 uses options, 0x400000 bill on demand), PIN_FLD_SERVICES (PlanService
 * elements; the account-level deal is an element whose PIN_FLD_SERVICE_OBJ is of type "/account"),
 * PIN_FLD_LIMIT (PlanLimit) and PIN_FLD_RULES (PlanConsumptionRule) of the plan,
 * PIN_FLD_BAL_INFO (BalanceInfo, element id = index), PIN_FLD_DELETED_FLAG when marked deleted.
 */
public class Plan extends PricingObject {
    private static final int USES_OPTIONS = 0x1;
    private static final int BILL_ON_DEMAND = 0x400000;

    private String mAcctDealName = "";
    private boolean mUsesOptions;
    private boolean mBillOnDemand;
    private final ArrayList<PlanService> mServices = new ArrayList<>();
    private final ArrayList<PlanLimit> mLimits = new ArrayList<>();
    private final ArrayList<PlanConsumptionRule> mRules = new ArrayList<>();
    private final ArrayList<BalanceInfo> mBalanceInfos = new ArrayList<>();

    public String getAcctDealName() { return mAcctDealName; }
    public void setAcctDealName(String name) { mAcctDealName = name == null ? "" : name; mDirty = true; }
    public boolean isBillOnDemand() { return mBillOnDemand; }
    public void setBillOnDemand(boolean b) { mBillOnDemand = b; mDirty = true; }
    public boolean usesOptions() { return mUsesOptions; }

    /* switches the plan, and each of its services, between one deal per service and deal options */
    public void convertToUseOptions(boolean useOptions) {
        if (useOptions == mUsesOptions)
            return;
        for (PlanService ps : mServices)
            ps.convertToUseOptions(useOptions);
        mUsesOptions = useOptions;
        mDirty = true;
    }

    // services

    public int getServicesCount() { return mServices.size(); }
    public PlanService getServiceAt(int i) { return mServices.get(i); }
    public int indexOfService(PlanService ps) { return mServices.indexOf(ps); }

    public void addService(PlanService ps) {
        mServices.add(ps);
        mDirty = true;
    }

    public void setService(int i, PlanService ps) {
        mServices.set(i, ps);
        mDirty = true;
    }

    public void removeService(PlanService ps) {
        if (mServices.remove(ps))
            mDirty = true;
    }

    /* the service, or member service of a subscription service, whose hashCode is hash; or null */
    public PlanService getService(int hash) {
        for (PlanService ps : mServices) {
            if (ps.hashCode() == hash)
                return ps;
            for (Object m : ps.getSerGrpMemberServices())
                if (m.hashCode() == hash)
                    return (PlanService) m;
        }
        return null;
    }

    /* the index of the service of that hash (for a member service, of its subscription service), or -1 */
    public int getIndexOfPlanService(Integer hash) {
        for (int i = 0; i < mServices.size(); i++) {
            PlanService ps = mServices.get(i);
            if (ps.hashCode() == hash.intValue())
                return i;
            for (Object m : ps.getSerGrpMemberServices())
                if (m.hashCode() == hash.intValue())
                    return i;
        }
        return -1;
    }

    /* replaces the service, or member service, whose hashCode is hash by ps */
    public void setServiceByHash(int hash, PlanService ps) {
        for (int i = 0; i < mServices.size(); i++) {
            PlanService s = mServices.get(i);
            if (s.hashCode() == hash) {
                mServices.set(i, ps);
                mDirty = true;
                return;
            }
            ArrayList members = s.getSerGrpMemberServices();
            for (int j = 0; j < members.size(); j++)
                if (members.get(j).hashCode() == hash) {
                    members.set(j, ps);
                    mDirty = true;
                    return;
                }
        }
    }

    /* removes the service, or member service, whose hashCode is hash */
    public void removeServiceByHash(int hash) {
        for (PlanService s : mServices) {
            if (s.hashCode() == hash) {
                mServices.remove(s);
                mDirty = true;
                return;
            }
            if (s.getSerGrpMemberServices().removeIf(m -> m.hashCode() == hash)) {
                mDirty = true;
                return;
            }
        }
    }

    /* the number of services and member services of that type */
    public int getNumberOfServices(String serviceType) {
        int n = 0;
        for (PlanService ps : mServices) {
            if (ps.getServiceType().equals(serviceType))
                n++;
            for (Object m : ps.getSerGrpMemberServices())
                if (((PlanService) m).getServiceType().equals(serviceType))
                    n++;
        }
        return n;
    }

    public boolean containsServiceType(String serviceType) {
        return getNumberOfServices(serviceType) > 0;
    }

    // credit limits and consumption rules of the plan

    public int getLimitsCount() { return mLimits.size(); }
    public PlanLimit getLimitAt(int i) { return mLimits.get(i); }
    public void addLimit(PlanLimit l) { mLimits.add(l); mDirty = true; }
    public void setLimit(int i, PlanLimit l) { mLimits.set(i, l); mDirty = true; }
    public void removeLimit(int i) { mLimits.remove(i); mDirty = true; }

    public int getConsumptionRulesCount() { return mRules.size(); }
    public PlanConsumptionRule getConsumptionRuleAt(int i) { return mRules.get(i); }
    public void addConsumptionRule(PlanConsumptionRule r) { mRules.add(r); mDirty = true; }
    public void setConsumptionRule(int i, PlanConsumptionRule r) { mRules.set(i, r); mDirty = true; }
    public void removeConsumptionRule(int i) { mRules.remove(i); mDirty = true; }

    // balance groups

    public int getBalanceInfoCount() { return mBalanceInfos.size(); }
    public BalanceInfo getBalanceInfoAt(int i) { return mBalanceInfos.get(i); }
    public void addBalanceInfo(BalanceInfo b) { mBalanceInfos.add(b); mDirty = true; }
    public void removeBalanceInfo(int i) { mBalanceInfos.remove(i); mDirty = true; }

    /*
     * A deep copy of other: services (with members and deals), limits, rules and balance groups
     * are copied; a limit or rule shared by the plan and its groups stays shared in the copy.
     */
    public void populate(Plan other) {
        copyBase(other);
        mAcctDealName = other.mAcctDealName;
        mUsesOptions = other.mUsesOptions;
        mBillOnDemand = other.mBillOnDemand;
        mServices.clear();
        for (PlanService ps : other.mServices) {
            PlanService c = new PlanService();
            c.populate(ps);
            mServices.add(c);
        }
        Map<Object, Object> copies = new IdentityHashMap<>();
        mLimits.clear();
        for (PlanLimit l : other.mLimits) {
            PlanLimit c = new PlanLimit();
            c.populate(l);
            copies.put(l, c);
            mLimits.add(c);
        }
        mRules.clear();
        for (PlanConsumptionRule r : other.mRules) {
            PlanConsumptionRule c = new PlanConsumptionRule();
            c.populate(r);
            copies.put(r, c);
            mRules.add(c);
        }
        mBalanceInfos.clear();
        for (BalanceInfo b : other.mBalanceInfos)
            mBalanceInfos.add(b.copy(copies));
    }

    public void populate(FList f) {
        readBase(f);
        int flags = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        mBillOnDemand = (flags & BILL_ON_DEMAND) != 0;
        mUsesOptions = (flags & USES_OPTIONS) != 0;
        for (FList e : PricingUtils.elements(f, FldServices.getInst()))
            if (e.hasField(FldDeals.getInst()))
                mUsesOptions = true;
        mAcctDealName = "";
        mServices.clear();
        for (FList e : PricingUtils.elements(f, FldServices.getInst())) {
            PlanService ps = new PlanService();
            ps.populate(e, mUsesOptions);
            if (ps.isAccountLevelDeal())
                mAcctDealName = ps.getDealName();
            else
                mServices.add(ps);
        }
        mLimits.clear();
        for (FList e : PricingUtils.elements(f, FldLimit.getInst())) {
            PlanLimit l = new PlanLimit();
            l.populate(e);
            mLimits.add(l);
        }
        mRules.clear();
        for (FList e : PricingUtils.elements(f, FldRules.getInst())) {
            PlanConsumptionRule r = new PlanConsumptionRule();
            r.populate(e);
            mRules.add(r);
        }
        mBalanceInfos.clear();
        SparseArray infos = PricingUtils.getArrayFromFlist(f, FldBalInfo.getInst(), Constants.EMPTY_ARRAY);
        for (Enumeration<Integer> e = infos.getKeyEnumerator(); e.hasMoreElements();) {
            int index = e.nextElement();
            BalanceInfo b = new BalanceInfo();
            b.populate(index, infos.elementAt(index));
            mBalanceInfos.add(b);
        }
    }

    /* adds this plan as the next element of PIN_FLD_PLAN of list */
    public boolean addFlistElem(FList list) {
        FList f = new FList();
        writeBase(f, "/plan");
        f.set(FldFlags.getInst(), (mUsesOptions ? USES_OPTIONS : 0) | (mBillOnDemand ? BILL_ON_DEMAND : 0));
        for (PlanService ps : mServices)
            PricingUtils.addElement(f, FldServices.getInst(), ps.toFlist());
        if (!mAcctDealName.isEmpty()) {
            PlanService acct = new PlanService();
            acct.setServiceType(PlanService.ACCOUNT);
            acct.setDealName(mAcctDealName);
            PricingUtils.addElement(f, FldServices.getInst(), acct.toFlist());
        }
        for (PlanLimit l : mLimits)
            PricingUtils.addElement(f, FldLimit.getInst(), l.toFlist());
        for (PlanConsumptionRule r : mRules)
            PricingUtils.addElement(f, FldRules.getInst(), r.toFlist());
        for (BalanceInfo b : mBalanceInfos)
            f.setElement(FldBalInfo.getInst(), b.getIndex(), b.toFlist());
        PricingUtils.addElement(list, FldPlan.getInst(), f);
        return true;
    }
}
