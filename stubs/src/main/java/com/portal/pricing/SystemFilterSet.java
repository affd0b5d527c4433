/* Stand-in for the price list model library: a system filter set (the EDR field values it matches and the system products and discounts, with validity, it applies), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.ArrayField;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PoidField;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldDiscountObj;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProductObj;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldValidFrom;
import com.portal.pcm.fields.FldValidTo;
import com.portal.pcm.fields.FldValue;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * FList (a /filter_set/product object): PIN_FLD_POID, PIN_FLD_NAME, PIN_FLD_DESCR, PIN_FLD_FIELD
 * [PIN_FLD_FIELD_NAME (EDR field), PIN_FLD_VALUE], PIN_FLD_PRODUCTS [PIN_FLD_PRODUCT_OBJ,
 * PIN_FLD_VALID_FROM, PIN_FLD_VALID_TO], PIN_FLD_DISCOUNTS [PIN_FLD_DISCOUNT_OBJ, PIN_FLD_VALID_FROM,
 * PIN_FLD_VALID_TO] (epoch dates: no bound).
 */
public class SystemFilterSet implements Cloneable {
    private static final String TYPE = "/filter_set/product";

    /* a system product or discount of the filter set and its validity in it */
    public class ProductDiscount {
        private final Poid mId;
        private Date mValidFrom;
        private Date mValidTo;

        ProductDiscount(Poid id, Date validFrom, Date validTo) {
            mId = id;
            mValidFrom = validFrom == null ? PricingUtils.getEpochDate() : validFrom;
            mValidTo = validTo == null ? PricingUtils.getEpochDate() : validTo;
        }

        public Poid getId() { return mId; }
        public Date getValidFrom() { return mValidFrom; }
        public void setValidFrom(Date d) { mValidFrom = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }
        public Date getValidTo() { return mValidTo; }
        public void setValidTo(Date d) { mValidTo = d == null ? PricingUtils.getEpochDate() : d; mDirty = true; }

        FList toFlist(PoidField objField) {
            FList f = new FList();
            f.set(objField, mId);
            f.set(FldValidFrom.getInst(), PricingUtils.copy(mValidFrom));
            f.set(FldValidTo.getInst(), PricingUtils.copy(mValidTo));
            return f;
        }
    }

    private Poid mPoid;
    private String mName = "";
    private String mDesc = "";
    private final LinkedHashMap mEdrFields = new LinkedHashMap();
    private final LinkedHashMap mProducts = new LinkedHashMap();
    private final LinkedHashMap mDiscounts = new LinkedHashMap();
    private boolean mNew = true;
    private boolean mDirty;
    private boolean mDeleted;

    /* the poid of a stored filter set, null for a new one */
    public Poid getFilterSetId() { return mPoid; }
    public String getFilterSetName() { return mName; }
    public void setFilterSetName(String name) { mName = name == null ? "" : name; mDirty = true; }
    public String getFilterSetDesc() { return mDesc; }
    public void setFilterSetDesc(String desc) { mDesc = desc == null ? "" : desc; mDirty = true; }
    public boolean isNew() { return mNew; }
    public void setNew(boolean isNew) { mNew = isNew; }
    public boolean isDirty() { return mDirty; }
    public void setDeleted(boolean deleted) { mDeleted = deleted; }

    /* EDR field name to value, in the order they were added */
    public HashMap getEdrFieldHash() { return mEdrFields; }
    public boolean isEdrFieldExists(String name) { return mEdrFields.containsKey(name); }

    public void addEdrFieldValue(String name, String value) {
        mEdrFields.put(name, value);
        mDirty = true;
    }

    public void removeEdrField(String name) {
        if (mEdrFields.remove(name) != null)
            mDirty = true;
    }

    /* product poid to ProductDiscount */
    public LinkedHashMap getProductList() { return mProducts; }
    /* discount poid to ProductDiscount */
    public LinkedHashMap getDiscountList() { return mDiscounts; }

    public void addToProductList(Poid id, Date validFrom, Date validTo) {
        mProducts.put(id, new ProductDiscount(id, validFrom, validTo));
        mDirty = true;
    }

    public void addToDiscountList(Poid id, Date validFrom, Date validTo) {
        mDiscounts.put(id, new ProductDiscount(id, validFrom, validTo));
        mDirty = true;
    }

    public void removeFromProductList(Poid id) {
        if (mProducts.remove(id) != null)
            mDirty = true;
    }

    public void removeFromDiscountList(Poid id) {
        if (mDiscounts.remove(id) != null)
            mDirty = true;
    }

    /* a copy to become a new filter set: same fields, values, products and discounts, no poid */
    public Object clone() {
        SystemFilterSet c = new SystemFilterSet();
        c.mName = mName;
        c.mDesc = mDesc;
        c.mEdrFields.putAll(mEdrFields);
        for (Object o : mProducts.values()) {
            ProductDiscount p = (ProductDiscount) o;
            c.mProducts.put(p.mId, c.new ProductDiscount(p.mId, PricingUtils.copy(p.mValidFrom), PricingUtils.copy(p.mValidTo)));
        }
        for (Object o : mDiscounts.values()) {
            ProductDiscount p = (ProductDiscount) o;
            c.mDiscounts.put(p.mId, c.new ProductDiscount(p.mId, PricingUtils.copy(p.mValidFrom), PricingUtils.copy(p.mValidTo)));
        }
        c.mDirty = true;
        return c;
    }

    /* reads a stored filter set; it is then neither new nor dirty */
    public void populate(FList f) {
        mPoid = PricingUtils.getPoidFromFlist(f, FldPoid.getInst());
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mDesc = PricingUtils.getStrFromFlist(f, FldDescr.getInst(), "");
        mEdrFields.clear();
        for (FList e : PricingUtils.elements(f, FldField.getInst()))
            mEdrFields.put(PricingUtils.getStrFromFlist(e, FldFieldName.getInst(), ""),
                    PricingUtils.getStrFromFlist(e, FldValue.getInst(), ""));
        read(f, FldProducts.getInst(), FldProductObj.getInst(), mProducts);
        read(f, FldDiscounts.getInst(), FldDiscountObj.getInst(), mDiscounts);
        mNew = false;
        mDirty = false;
    }

    private void read(FList f, ArrayField array, PoidField objField, Map into) {
        into.clear();
        for (FList e : PricingUtils.elements(f, array)) {
            Poid id = PricingUtils.getPoidFromFlist(e, objField);
            if (id != null)
                into.put(id, new ProductDiscount(id,
                        PricingUtils.getTStampFromFlist(e, FldValidFrom.getInst(), PricingUtils.getEpochDate()),
                        PricingUtils.getTStampFromFlist(e, FldValidTo.getInst(), PricingUtils.getEpochDate())));
        }
    }

    private FList fields(Poid poid) {
        FList f = new FList();
        f.set(FldPoid.getInst(), poid);
        f.set(FldName.getInst(), mName);
        f.set(FldDescr.getInst(), mDesc);
        f.set(FldField.getInst(), new SparseArray());
        for (Object o : mEdrFields.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            FList v = new FList();
            v.set(FldFieldName.getInst(), (String) e.getKey());
            v.set(FldValue.getInst(), (String) e.getValue());
            PricingUtils.addElement(f, FldField.getInst(), v);
        }
        f.set(FldProducts.getInst(), new SparseArray());
        for (Object o : mProducts.values())
            PricingUtils.addElement(f, FldProducts.getInst(), ((ProductDiscount) o).toFlist(FldProductObj.getInst()));
        f.set(FldDiscounts.getInst(), new SparseArray());
        for (Object o : mDiscounts.values())
            PricingUtils.addElement(f, FldDiscounts.getInst(), ((ProductDiscount) o).toFlist(FldDiscountObj.getInst()));
        return f;
    }

    /* the input of the filter set create opcode: the whole filter set, with a poid of its type without id */
    public FList getCreateFList() {
        return fields(new Poid(1, -1, TYPE));
    }

    /* the input of the filter set update opcode: the stored filter set's poid and all its fields */
    public FList getUpdateFList() {
        return fields(mPoid);
    }

    /* the input of the filter set delete opcode: the stored filter set's poid */
    public FList getDeleteFList() {
        FList f = new FList();
        f.set(FldPoid.getInst(), mPoid);
        return f;
    }

    public String toString() { return mName; }
}
