/* Stand-in for the price list model library: a product (its attributes, usage maps and RUM maps), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldPartial;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldRumMap;
import com.portal.pcm.fields.FldRumName;
import com.portal.pcm.fields.FldRums;
import com.portal.pcm.fields.FldSupplierName;
import com.portal.pcm.fields.FldUsageMap;
import com.portal.pcm.fields.FldZonemapName;

import java.util.ArrayList;
import java.util.List;

/*
 * Type: 601 item, 602 subscription, 603 system. The epoch date stands for immediately / never.
 * FList (an element of PIN_FLD_PRODUCTS; the stored /product object): PIN_FLD_POID (/product),
 * PIN_FLD_NAME, PIN_FLD_DESCR, PIN_FLD_DELETED_FLAG (when marked deleted), PIN_FLD_TYPE,
 * PIN_FLD_PRIORITY, PIN_FLD_START_T, PIN_FLD_END_T, PIN_FLD_PERMITTED, PIN_FLD_PARTIAL (1: partial
 * purchase allowed), PIN_FLD_PURCHASE_MIN, PIN_FLD_PURCHASE_MAX, PIN_FLD_OWN_MIN, PIN_FLD_OWN_MAX (absent:
 * no limit), PIN_FLD_PROVISIONING_TAG, PIN_FLD_SUPPLIER_NAME (the tax supplier), PIN_FLD_ZONEMAP_NAME
 * (when set), PIN_FLD_USAGE_MAP (see UsageMap), PIN_FLD_RUM_MAP (PIN_FLD_EVENT_TYPE and PIN_FLD_RUMS of
 * PIN_FLD_RUM_NAME).
 */
public class Product extends Offering {
    private boolean mPartialPermitted;
    private String mSupplierID = "";
    private String mZoneMapName;
    private final List<UsageMap> mUsageMaps = new ArrayList<>();
    private final List<RumMap> mRumMaps = new ArrayList<>();
    private int mSelectedUsageMapIndex = -1;

    public Product() {
    }

    /* a deep copy */
    public Product(Product o) {
        Duplicate(o);
    }

    /* makes this product a deep copy of o */
    public void Duplicate(Product o) {
        copyOffering(o);
        mPartialPermitted = o.mPartialPermitted;
        mSupplierID = o.mSupplierID;
        mZoneMapName = o.mZoneMapName;
        mUsageMaps.clear();
        for (UsageMap um : o.mUsageMaps)
            mUsageMaps.add(new UsageMap(um, this));
        mRumMaps.clear();
        for (RumMap rm : o.mRumMaps)
            mRumMaps.add(new RumMap(rm));
        mSelectedUsageMapIndex = o.mSelectedUsageMapIndex;
    }

    /* reads the product from its FList (a /product object) */
    public void populate(FList f) {
        readOffering(f);
        mPartialPermitted = PricingUtils.getIntFromFlist(f, FldPartial.getInst(), 0) == 1;
        mSupplierID = PricingUtils.getStrFromFlist(f, FldSupplierName.getInst(), "");
        mZoneMapName = PricingUtils.getStrFromFlist(f, FldZonemapName.getInst(), null);
        mUsageMaps.clear();
        for (FList e : PricingUtils.elements(f, FldUsageMap.getInst()))
            mUsageMaps.add(new UsageMap(e, this));
        mRumMaps.clear();
        for (FList e : PricingUtils.elements(f, FldRumMap.getInst())) {
            RumMap rm = new RumMap();
            rm.setEventType(PricingUtils.getStrFromFlist(e, FldEventType.getInst(), ""));
            for (FList r : PricingUtils.elements(e, FldRums.getInst()))
                rm.addRum(PricingUtils.getStrFromFlist(r, FldRumName.getInst(), ""));
            mRumMaps.add(rm);
        }
        mSelectedUsageMapIndex = -1;
    }

    /* the product as a /product object FList */
    FList toFlist() {
        FList f = new FList();
        writeOffering(f, "/product");
        f.set(FldPartial.getInst(), mPartialPermitted ? 1 : 0);
        f.set(FldSupplierName.getInst(), mSupplierID);
        if (mZoneMapName != null)
            f.set(FldZonemapName.getInst(), mZoneMapName);
        for (UsageMap um : mUsageMaps)
            PricingUtils.addElement(f, FldUsageMap.getInst(), um.toFlist());
        for (RumMap rm : mRumMaps) {
            FList e = new FList();
            e.set(FldEventType.getInst(), rm.getEventType());
            for (int i = 0; i < rm.rumListSize(); i++) {
                FList r = new FList();
                r.set(FldRumName.getInst(), rm.getRum(i));
                PricingUtils.addElement(e, FldRums.getInst(), r);
            }
            PricingUtils.addElement(f, FldRumMap.getInst(), e);
        }
        return f;
    }

    /* adds the product as the next element of outList's PIN_FLD_PRODUCTS */
    public boolean addToFlist(FList outList) {
        PricingUtils.addElement(outList, FldProducts.getInst(), toFlist());
        return true;
    }

    public int getEnumProdType() { return mType; }
    public void setEnumProdType(int type) { mType = type; mDirty = true; }

    public boolean isPartialPermitted() { return mPartialPermitted; }
    public void setPartialPermitted(boolean b) { mPartialPermitted = b; mDirty = true; }
    public String getSupplierID() { return mSupplierID; }
    public void setSupplierID(String id) { mSupplierID = id == null ? "" : id; mDirty = true; }
    /* null: none */
    public String getZoneMapName() { return mZoneMapName; }
    public void setZoneMapName(String name) { mZoneMapName = name; mDirty = true; }

    public int getUsageMapCount() { return mUsageMaps.size(); }
    /* the usage map at i, or null (e.g. the original of a usage map only its copy has) */
    public UsageMap getUsageMap(int i) { return i >= 0 && i < mUsageMaps.size() ? mUsageMaps.get(i) : null; }
    public int indexOf(UsageMap um) { return mUsageMaps.indexOf(um); }

    /* adds um; a usage map of another product is copied into this one */
    public void addUsageMap(UsageMap um) {
        if (um.getProduct() != null && um.getProduct() != this)
            um = new UsageMap(um, this);
        um.setProduct(this);
        mUsageMaps.add(um);
        mDirty = true;
    }

    /* replaces the usage map at i (adds it when i is the count) */
    public void setUsageMap(int i, UsageMap um) {
        um.setProduct(this);
        if (i == mUsageMaps.size())
            mUsageMaps.add(um);
        else
            mUsageMaps.set(i, um);
        mDirty = true;
    }

    public void deleteUsageMap(UsageMap um) {
        mUsageMaps.remove(um);
        mDirty = true;
    }

    /* the first usage map of that event type, or null */
    public UsageMap findUsageMap(String eventType) {
        for (UsageMap um : mUsageMaps)
            if (um.getEventType().equals(eventType))
                return um;
        return null;
    }

    /* the usage map of that event type and RUM, or null */
    public UsageMap findUsageMap(String eventType, String rumName) {
        for (UsageMap um : mUsageMaps)
            if (um.getEventType().equals(eventType) && um.getUsageMapName().equals(rumName))
                return um;
        return null;
    }

    /* the usage map last opened from the tree (-1: none) */
    public int getSelectedUsageMapIndex() { return mSelectedUsageMapIndex; }
    public void setSelectedUsageMapIndex(UsageMap um) { mSelectedUsageMapIndex = mUsageMaps.indexOf(um); }

    public int getRumMapCount() { return mRumMaps.size(); }
    public RumMap getRumMap(int i) { return mRumMaps.get(i); }

    public void addRumMap(RumMap rm) {
        mRumMaps.add(rm);
        mDirty = true;
    }

    public void clearRumMap() {
        mRumMaps.clear();
        mDirty = true;
    }

    /* the RUM map of that event type, or null */
    public RumMap findRumMap(String eventType) {
        for (RumMap rm : mRumMaps)
            if (rm.getEventType().equals(eventType))
                return rm;
        return null;
    }

    public boolean isDirty() {
        if (mDirty)
            return true;
        for (UsageMap um : mUsageMaps)
            if (um.isDirty())
                return true;
        return false;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
        if (!dirty)
            for (UsageMap um : mUsageMaps)
                um.setDirty(false);
    }
}
