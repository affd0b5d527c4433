/* Stand-in for the price list model library: a service of a plan with its deal (or, with options, its deals), possibly a subscription service with member services, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldBalInfoIndex;
import com.portal.pcm.fields.FldDealName;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldServiceId;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldSubscriptionIndex;

import java.util.ArrayList;

/*
 * FList (an element of PIN_FLD_SERVICES of a plan): PIN_FLD_SERVICE_OBJ (a poid of the service
 * type, id -1), PIN_FLD_DEAL_OBJ (Poid.NULL_POID without a deal) and PIN_FLD_DEAL_NAME,
 * PIN_FLD_SERVICE_ID, PIN_FLD_SUBSCRIPTION_INDEX, PIN_FLD_BAL_INFO_INDEX; with options the deals
 * are the PIN_FLD_DEALS array (ServiceDeal); a subscription service holds its member services as
 * a nested PIN_FLD_SERVICES array of the same layout.
 *
 * A subscription service is one with a subscription index above 0 that is not itself a member;
 * plain services have index 0. The account-level deal of a plan is shown as a service of type
 * "/account".
 */
public class PlanService extends PricingObject {
    static final String ACCOUNT = "/account";

    private String mServiceType = "";
    private String mServiceName = "";
    private String mServiceId = "";
    private String mDealName = "";
    private String mDealType = "/deal";
    private int mSubscriptionIndex;
    private int mBalanceInfoIndex;
    private boolean mUsesOptions;
    private boolean mMemberService;
    private PlanService mSubscriptionService;
    private String mFormatUniqueName = "";
    private final ArrayList mMembers = new ArrayList();
    private final ArrayList mServiceDeals = new ArrayList();

    public String getServiceType() { return mServiceType; }
    public void setServiceType(String type) { mServiceType = type == null ? "" : type; mDirty = true; }
    /* the name shown for the service; its type unless set */
    public String getServiceName() { return mServiceName.isEmpty() ? mServiceType : mServiceName; }
    public void setServiceName(String name) { mServiceName = name == null ? "" : name; }
    public void setServiceId(String id) { mServiceId = id == null ? "" : id; }
    public String getDealName() { return mDealName; }
    public void setDealName(String name) { mDealName = name == null ? "" : name; mDirty = true; }
    public void setDealType(String type) { mDealType = type == null ? "" : type; }
    public void setSubsciptionIndex(int index) { mSubscriptionIndex = index; }
    public int getBalanceInfoIndex() { return mBalanceInfoIndex; }
    public void setBalanceInfoIndex(int index) { mBalanceInfoIndex = index; }
    public boolean usesOptions() { return mUsesOptions; }
    public void setUsesOptions(boolean uses) { mUsesOptions = uses; }
    public String getFormatUniqueName() { return mFormatUniqueName; }
    public void setFormatUniqueName(String name) { mFormatUniqueName = name == null ? "" : name; }

    public boolean isAccountLevelDeal() { return ACCOUNT.equals(mServiceType); }
    public boolean isSubscriptionService() { return !mMemberService && mSubscriptionIndex > 0; }

    /* true for a member service of a subscription service */
    public boolean getMemberServiceValue() { return mMemberService; }
    public void setMemberServiceValue(boolean member) { mMemberService = member; }
    /* the subscription service a member belongs to */
    public PlanService getSubscriptionService() { return mSubscriptionService; }
    public void setSubscriptionService(PlanService ps) { mSubscriptionService = ps; }
    /* the member services (PlanService) of a subscription service */
    public ArrayList getSerGrpMemberServices() { return mMembers; }

    /* adds a member service */
    public void setMemberService(PlanService member) {
        mMembers.add(member);
        mDirty = true;
    }

    /* the label of the service in the tree: its type, with its deal when it has one */
    public String getFormattedString() {
        if (mUsesOptions || mDealName.isEmpty())
            return mServiceType;
        return mServiceType + " : " + mDealName;
    }

    public void addServiceDeal(ServiceDeal sd) {
        mServiceDeals.add(sd);
        mDirty = true;
    }

    public ServiceDeal getServiceDeal(int i) { return (ServiceDeal) mServiceDeals.get(i); }
    public int getServiceDealCount() { return mServiceDeals.size(); }
    public ArrayList getAllServiceDeals() { return mServiceDeals; }
    public int indexOfServiceDeal(ServiceDeal sd) { return mServiceDeals.indexOf(sd); }

    public void setServiceDeal(int i, ServiceDeal sd) {
        mServiceDeals.set(i, sd);
        mDirty = true;
    }

    public void removeServiceDeal(int i) {
        mServiceDeals.remove(i);
        mDirty = true;
    }

    public void removeAllServiceDeals() {
        mServiceDeals.clear();
        mDirty = true;
    }

    /* the service deal whose hashCode is hash, or null */
    public ServiceDeal getServiceDealByHash(Integer hash) {
        for (Object sd : mServiceDeals)
            if (sd.hashCode() == hash.intValue())
                return (ServiceDeal) sd;
        return null;
    }

    /* the index of the service deal of that deal name, or -1 */
    public int containsDeal(String dealName) {
        for (int i = 0; i < mServiceDeals.size(); i++)
            if (getServiceDeal(i).getDealName().equals(dealName))
                return i;
        return -1;
    }

    /* a deep copy of other: member services and service deals are copied too */
    public void populate(PlanService other) {
        copyBase(other);
        mServiceType = other.mServiceType;
        mServiceName = other.mServiceName;
        mServiceId = other.mServiceId;
        mDealName = other.mDealName;
        mDealType = other.mDealType;
        mSubscriptionIndex = other.mSubscriptionIndex;
        mBalanceInfoIndex = other.mBalanceInfoIndex;
        mUsesOptions = other.mUsesOptions;
        mMemberService = other.mMemberService;
        mSubscriptionService = other.mSubscriptionService;
        mFormatUniqueName = other.mFormatUniqueName;
        mMembers.clear();
        for (Object m : other.mMembers) {
            PlanService c = new PlanService();
            c.populate((PlanService) m);
            c.mSubscriptionService = this;
            mMembers.add(c);
        }
        mServiceDeals.clear();
        for (Object sd : other.mServiceDeals)
            mServiceDeals.add(new ServiceDeal((ServiceDeal) sd));
    }

    /* converts the service (and its members) between one deal and a list of service deals */
    void convertToUseOptions(boolean useOptions) {
        if (useOptions && !mUsesOptions) {
            mServiceDeals.clear();
            ServiceDeal sd = new ServiceDeal();
            sd.setDealName(mDealName);
            sd.setType(ServiceDeal.REQUIRED);
            mServiceDeals.add(sd);
            mDealName = "";
        } else if (!useOptions && mUsesOptions) {
            mDealName = mServiceDeals.isEmpty() ? "" : getServiceDeal(0).getDealName();
            mServiceDeals.clear();
        }
        mUsesOptions = useOptions;
        for (Object m : mMembers)
            ((PlanService) m).convertToUseOptions(useOptions);
    }

    /* reads a service element; members read are marked as members of this one */
    void populate(FList f, boolean usesOptions) {
        mNew = false;
        Poid service = PricingUtils.getPoidFromFlist(f, FldServiceObj.getInst());
        mServiceType = service == null || service.getType().isEmpty() ? ACCOUNT : service.getType();
        mDealName = PricingUtils.getStrFromFlist(f, FldDealName.getInst(), "");
        mServiceId = PricingUtils.getStrFromFlist(f, FldServiceId.getInst(), "");
        mSubscriptionIndex = PricingUtils.getIntFromFlist(f, FldSubscriptionIndex.getInst(), 0);
        mBalanceInfoIndex = PricingUtils.getIntFromFlist(f, FldBalInfoIndex.getInst(), 0);
        mUsesOptions = usesOptions;
        for (FList e : PricingUtils.elements(f, FldDeals.getInst())) {
            ServiceDeal sd = new ServiceDeal();
            sd.populate(e);
            mServiceDeals.add(sd);
        }
        for (FList e : PricingUtils.elements(f, FldServices.getInst())) {
            PlanService m = new PlanService();
            m.populate(e, usesOptions);
            m.mMemberService = true;
            m.mSubscriptionService = this;
            mMembers.add(m);
        }
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldServiceObj.getInst(), PricingUtils.newPoid(mServiceType));
        f.set(FldDealObj.getInst(), dealPoid(mDealName));
        f.set(FldDealName.getInst(), mDealName);
        f.set(FldServiceId.getInst(), mServiceId);
        f.set(FldSubscriptionIndex.getInst(), mSubscriptionIndex);
        f.set(FldBalInfoIndex.getInst(), mBalanceInfoIndex);
        if (mUsesOptions || !mServiceDeals.isEmpty())
            for (Object sd : mServiceDeals)
                PricingUtils.addElement(f, FldDeals.getInst(), ((ServiceDeal) sd).toFlist());
        for (Object m : mMembers)
            PricingUtils.addElement(f, FldServices.getInst(), ((PlanService) m).toFlist());
        return f;
    }

    /* the reference to a deal by name: a /deal poid with id -1, or the null poid without a deal */
    static Poid dealPoid(String dealName) {
        return dealName == null || dealName.isEmpty() ? Poid.NULL_POID : PricingUtils.newPoid("/deal");
    }
}
