/* Stand-in for the price list model library: a deal (its products and discounts, the service it applies to, flags, validity), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPermitted;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldStartT;

import java.util.ArrayList;
import java.util.Date;

/*
 * FList (an element of PIN_FLD_DEALS): PIN_FLD_POID (/deal), PIN_FLD_NAME, PIN_FLD_DESCR,
 * PIN_FLD_PERMITTED (the service type it applies to, "" or "/account": account level),
 * PIN_FLD_FLAGS (0x100000 optional, 0x200000 prohibited, 0x400000 bill on demand, 0x800000 align
 * resources), PIN_FLD_START_T / PIN_FLD_END_T (epoch: immediately / never), PIN_FLD_PRODUCTS
 * (DealProduct), PIN_FLD_DISCOUNTS (DealDiscount), PIN_FLD_DELETED_FLAG when marked deleted.
 */
public class Deal extends PricingObject {
    private static final int BILL_ON_DEMAND = 0x400000;
    private static final int ALIGN_RESOURCE = 0x800000;

    private String mPermitted = "";
    private int mFlag;
    private Date mStartDate = PricingUtils.getEpochDate();
    private Date mEndDate = PricingUtils.getEpochDate();
    private final ArrayList<DealProduct> mProducts = new ArrayList<>();
    private final ArrayList<DealDiscount> mDiscounts = new ArrayList<>();

    public String getPermitted() { return mPermitted; }
    public void setPermitted(String permitted) { mPermitted = permitted == null ? "" : permitted; mDirty = true; }
    public int getFlag() { return mFlag; }
    public void setFlag(int flag) { mFlag = flag; mDirty = true; }
    public boolean isBillOnDemand() { return (mFlag & BILL_ON_DEMAND) != 0; }
    public boolean isAlignResource() { return (mFlag & ALIGN_RESOURCE) != 0; }
    public Date getStartDate() { return mStartDate; }
    public void setStartDate(Date d) { mStartDate = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }
    public Date getEndDate() { return mEndDate; }
    public void setEndDate(Date d) { mEndDate = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }

    /* the level the deal is purchased at: "/account", or "/service" for a deal of a service type */
    public String getDealType() {
        return mPermitted.isEmpty() || mPermitted.equals(PlanService.ACCOUNT) ? PlanService.ACCOUNT : "/service";
    }

    // products

    public int getDealProductCount() { return mProducts.size(); }
    public DealProduct getDealProduct(int i) { return mProducts.get(i); }

    public void addDealProduct(DealProduct dp) {
        dp.setDeal(this);
        mProducts.add(dp);
        mDirty = true;
    }

    public void removeDealProduct(DealProduct dp) {
        if (mProducts.remove(dp))
            mDirty = true;
    }

    /* the product whose hashCode is hash, or null */
    public DealProduct getDealProductUsingHash(Integer hash) {
        for (DealProduct dp : mProducts)
            if (dp.hashCode() == hash.intValue())
                return dp;
        return null;
    }

    /* replaces the product whose hashCode is hash by dp */
    public void setDealProduct(int hash, DealProduct dp) {
        for (int i = 0; i < mProducts.size(); i++)
            if (mProducts.get(i).hashCode() == hash) {
                dp.setDeal(this);
                mProducts.set(i, dp);
                mDirty = true;
                return;
            }
    }

    // discounts

    public int getDealDiscountCount() { return mDiscounts.size(); }
    public DealDiscount getDealDiscount(int i) { return mDiscounts.get(i); }

    public void addDealDiscount(DealDiscount dd) {
        dd.setDeal(this);
        mDiscounts.add(dd);
        mDirty = true;
    }

    public void removeDealDiscount(DealDiscount dd) {
        if (mDiscounts.remove(dd))
            mDirty = true;
    }

    /* the discount whose hashCode is hash, or null */
    public DealDiscount getDealDiscountUsingHash(Integer hash) {
        for (DealDiscount dd : mDiscounts)
            if (dd.hashCode() == hash.intValue())
                return dd;
        return null;
    }

    /* replaces the discount whose hashCode is hash by dd */
    public void setDealDiscount(int hash, DealDiscount dd) {
        for (int i = 0; i < mDiscounts.size(); i++)
            if (mDiscounts.get(i).hashCode() == hash) {
                dd.setDeal(this);
                mDiscounts.set(i, dd);
                mDirty = true;
                return;
            }
    }

    /* a deep copy of other: its products and discounts are copied and belong to this deal */
    public void populate(Deal other) {
        copyBase(other);
        mPermitted = other.mPermitted;
        mFlag = other.mFlag;
        mStartDate = PricingUtils.copy(other.mStartDate);
        mEndDate = PricingUtils.copy(other.mEndDate);
        mProducts.clear();
        for (DealProduct dp : other.mProducts) {
            DealProduct c = new DealProduct();
            c.populate(dp);
            c.setDeal(this);
            mProducts.add(c);
        }
        mDiscounts.clear();
        for (DealDiscount dd : other.mDiscounts) {
            DealDiscount c = new DealDiscount();
            c.populate(dd);
            c.setDeal(this);
            mDiscounts.add(c);
        }
    }

    public void populate(FList f) {
        readBase(f);
        mPermitted = PricingUtils.getStrFromFlist(f, FldPermitted.getInst(), "");
        mFlag = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        mStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        mProducts.clear();
        for (FList e : PricingUtils.elements(f, FldProducts.getInst())) {
            DealProduct dp = new DealProduct();
            dp.populate(e);
            dp.setDeal(this);
            mProducts.add(dp);
        }
        mDiscounts.clear();
        for (FList e : PricingUtils.elements(f, FldDiscounts.getInst())) {
            DealDiscount dd = new DealDiscount();
            dd.populate(e);
            dd.setDeal(this);
            mDiscounts.add(dd);
        }
    }

    /* adds this deal as the next element of PIN_FLD_DEALS of list */
    public boolean addFListElem(FList list) {
        FList f = new FList();
        writeBase(f, "/deal");
        f.set(FldPermitted.getInst(), mPermitted);
        f.set(FldFlags.getInst(), mFlag);
        f.set(FldStartT.getInst(), PricingUtils.copy(mStartDate));
        f.set(FldEndT.getInst(), PricingUtils.copy(mEndDate));
        for (DealProduct dp : mProducts)
            PricingUtils.addElement(f, FldProducts.getInst(), dp.toFlist());
        for (DealDiscount dd : mDiscounts)
            PricingUtils.addElement(f, FldDiscounts.getInst(), dd.toFlist());
        PricingUtils.addElement(list, FldDeals.getInst(), f);
        return true;
    }
}
