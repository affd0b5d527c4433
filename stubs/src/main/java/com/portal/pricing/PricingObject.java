/* Stand-in for the price list model library: common base of the price list objects (name, description, poid, new/dirty/deleted flags), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldDeletedFlag;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;

/*
 * Identity (equals/hashCode) is that of Object: callers keep hash codes of objects across edits.
 * An object read from an FList is not new; a new object is new until a dialog hands it over.
 */
public abstract class PricingObject {
    protected Poid mPoid;
    protected String mName = "";
    protected String mDescription = "";
    protected boolean mNew = true;
    protected boolean mDirty;
    protected boolean mDeleted;

    public String getName() { return mName; }
    /* renaming and describing are edits: they mark the object dirty */
    public void setName(String name) {
        mName = name == null ? "" : name;
        mDirty = true;
    }

    public String getDescription() { return mDescription; }
    public void setDescription(String descr) {
        mDescription = descr == null ? "" : descr;
        mDirty = true;
    }

    public boolean isNew() { return mNew; }
    public void setNew(boolean isNew) { mNew = isNew; }
    public boolean isDirty() { return mDirty; }
    public void setDirty(boolean dirty) { mDirty = dirty; }
    public boolean isDeleted() { return mDeleted; }
    public void setDeleted(boolean deleted) { mDeleted = deleted; }

    /* copies the base fields of another object (poid, name, description, flags) */
    protected void copyBase(PricingObject o) {
        mPoid = o.mPoid;
        mName = o.mName;
        mDescription = o.mDescription;
        mNew = o.mNew;
        mDirty = o.mDirty;
        mDeleted = o.mDeleted;
    }

    /*
     * Reads PIN_FLD_POID, PIN_FLD_NAME, PIN_FLD_DESCR and PIN_FLD_DELETED_FLAG (1: marked deleted);
     * the object is then neither new nor dirty.
     */
    protected void readBase(FList f) {
        mPoid = PricingUtils.getPoidFromFlist(f, FldPoid.getInst());
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mDescription = PricingUtils.getStrFromFlist(f, FldDescr.getInst(), "");
        mDeleted = PricingUtils.getIntFromFlist(f, FldDeletedFlag.getInst(), 0) == 1;
        mNew = false;
        mDirty = false;
    }

    /*
     * Writes the fields readBase reads; an object without a poid gets a poid of the given type
     * with id -1 (to be created by the server). PIN_FLD_DELETED_FLAG is written only when set.
     */
    protected void writeBase(FList f, String type) {
        f.set(FldPoid.getInst(), mPoid != null ? mPoid : PricingUtils.newPoid(type));
        f.set(FldName.getInst(), mName);
        f.set(FldDescr.getInst(), mDescription);
        if (mDeleted)
            f.set(FldDeletedFlag.getInst(), 1);
    }

    public String toString() { return mName; }
}
