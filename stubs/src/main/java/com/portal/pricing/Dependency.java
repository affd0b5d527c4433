/* Stand-in for the price list model library: a dependency (prerequisite, mutual exclusion, prohibition) of one price list object on another, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldDependeeName;
import com.portal.pcm.fields.FldDependeeObj;
import com.portal.pcm.fields.FldDependencies;
import com.portal.pcm.fields.FldDependentName;
import com.portal.pcm.fields.FldDependentObj;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldType;

/*
 * FList (an element of PIN_FLD_DEPENDENCIES): PIN_FLD_POID (/dependency), PIN_FLD_NAME (display
 * text "[dependee, dependent, type]"), PIN_FLD_TYPE, PIN_FLD_DEPENDENT_OBJ / PIN_FLD_DEPENDENT_NAME, PIN_FLD_DEPENDEE_OBJ /
 * PIN_FLD_DEPENDEE_NAME, PIN_FLD_DELETED_FLAG when marked deleted. Objects are referred to by name;
 * the _OBJ poids written are of the object's type with id -1.
 */
public class Dependency extends PricingObject implements Relationship {
    private int mType;
    private String mDependentName = "";
    private String mDependentType = "";
    private String mDependeeName = "";
    private String mDependeeType = "";
    private Poid mDependeePoid;

    public Dependency() {
    }

    public Dependency(Dependency other) {
        copyBase(other);
        mType = other.mType;
        mDependentName = other.mDependentName;
        mDependentType = other.mDependentType;
        mDependeeName = other.mDependeeName;
        mDependeeType = other.mDependeeType;
        mDependeePoid = other.mDependeePoid;
    }

    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public String getDependentName() { return mDependentName; }
    public void setDependentName(String name) { mDependentName = name == null ? "" : name; }
    public String getDependentType() { return mDependentType; }
    public void setDependentType(String type) { mDependentType = type == null ? "" : type; }
    public String getDependeeName() { return mDependeeName; }
    public void setDependeeName(String name) {
        mDependeeName = name == null ? "" : name;
        mDependeePoid = null;
    }

    public String getDependeeType() { return mDependeeType; }
    public void setDependeeType(String type) { mDependeeType = type == null ? "" : type; }
    /* the dependee's poid as read, or (not known) a poid of its type without id */
    public Poid getDependeePoid() { return mDependeePoid != null ? mDependeePoid : PricingUtils.newPoid(mDependeeType); }
    public String getObj2Name() { return mDependeeName; }

    public void populate(FList f) {
        readBase(f);
        mType = PricingUtils.getEnumFromFlist(f, FldType.getInst(), 0);
        mDependentName = PricingUtils.getStrFromFlist(f, FldDependentName.getInst(), "");
        mDependentType = Transition.typeOf(PricingUtils.getPoidFromFlist(f, FldDependentObj.getInst()));
        mDependeeName = PricingUtils.getStrFromFlist(f, FldDependeeName.getInst(), "");
        mDependeePoid = PricingUtils.getPoidFromFlist(f, FldDependeeObj.getInst());
        mDependeeType = Transition.typeOf(mDependeePoid);
    }

    /* adds this dependency as the next element of PIN_FLD_DEPENDENCIES of list */
    public boolean addFlistElem(FList list) {
        FList f = new FList();
        writeBase(f, "/dependency");
        f.set(FldName.getInst(), java.util.Arrays.asList(mDependeeName, mDependentName, mType).toString());
        f.set(FldType.getInst(), mType);
        f.set(FldDependentObj.getInst(), PricingUtils.newPoid(mDependentType));
        f.set(FldDependentName.getInst(), mDependentName);
        f.set(FldDependeeObj.getInst(), PricingUtils.newPoid(mDependeeType));
        f.set(FldDependeeName.getInst(), mDependeeName);
        PricingUtils.addElement(list, FldDependencies.getInst(), f);
        return true;
    }

}
