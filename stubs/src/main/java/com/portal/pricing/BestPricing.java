/* Stand-in for the price list model library: the best pricing of a base deal (its alternate deals and how savings are applied), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldBestPricing;
import com.portal.pcm.fields.FldDealName;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldFlags;

import java.util.ArrayList;

/*
 * FList (an element of PIN_FLD_BEST_PRICING): PIN_FLD_POID (/best_pricing), PIN_FLD_DEAL_OBJ (/deal,
 * id -1: referred to by name) and PIN_FLD_DEAL_NAME of the base deal, PIN_FLD_FLAGS (how savings
 * are applied: 0 rerate affected events, 1 one-time credit adjustment), PIN_FLD_DEALS
 * (AlternateDealData), PIN_FLD_DELETED_FLAG when marked deleted. The base deal read from an FList
 * is a Deal that carries only the name.
 */
public class BestPricing extends PricingObject {
    private Deal mBaseDeal;
    private int mAnalyseSavings;
    private final ArrayList mBestDeals = new ArrayList();

    public Deal getBaseDeal() { return mBaseDeal; }
    public void setBaseDeal(Deal deal) { mBaseDeal = deal; }
    public int getAnalyseSavings() { return mAnalyseSavings; }
    public void setAnalyseSavings(int savings) { mAnalyseSavings = savings; mDirty = true; }

    /* the alternate deals (AlternateDealData) */
    public ArrayList getBestDealsData() { return mBestDeals; }

    public void addAlternateDealData(AlternateDealData d) {
        mBestDeals.add(d);
        mDirty = true;
    }

    public void removeAlternateDealData(AlternateDealData d) {
        if (mBestDeals.remove(d))
            mDirty = true;
    }

    /* dirty when changed itself or when one of its alternate deals was edited */
    public boolean isDirty() {
        if (mDirty)
            return true;
        for (Object d : mBestDeals)
            if (((AlternateDealData) d).isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (Object d : mBestDeals)
                ((AlternateDealData) d).setDirty(false);
    }

    /* a deep copy: the alternate deals and their conditions are copied; the deals are shared */
    public BestPricing duplicate() {
        BestPricing b = new BestPricing();
        b.copyBase(this);
        b.mBaseDeal = mBaseDeal;
        b.mAnalyseSavings = mAnalyseSavings;
        for (Object d : mBestDeals)
            b.mBestDeals.add(((AlternateDealData) d).duplicate());
        return b;
    }

    public void populate(FList f) {
        readBase(f);
        mBaseDeal = new Deal();
        mBaseDeal.mName = PricingUtils.getStrFromFlist(f, FldDealName.getInst(), "");
        mBaseDeal.mNew = false;
        mAnalyseSavings = PricingUtils.getIntFromFlist(f, FldFlags.getInst(), 0);
        mBestDeals.clear();
        for (FList e : PricingUtils.elements(f, FldDeals.getInst())) {
            AlternateDealData d = new AlternateDealData();
            d.populate(e);
            mBestDeals.add(d);
        }
    }

    /* adds this best pricing as the next element of PIN_FLD_BEST_PRICING of list */
    public boolean addFlistElem(FList list) {
        FList f = new FList();
        String base = mBaseDeal == null ? "" : mBaseDeal.getName();
        mName = base;
        writeBase(f, "/best_pricing");
        f.set(FldDealObj.getInst(), PricingUtils.newPoid("/deal"));
        f.set(FldDealName.getInst(), base);
        f.set(FldFlags.getInst(), mAnalyseSavings);
        for (Object d : mBestDeals)
            PricingUtils.addElement(f, FldDeals.getInst(), ((AlternateDealData) d).toFlist());
        PricingUtils.addElement(list, FldBestPricing.getInst(), f);
        return true;
    }
}
