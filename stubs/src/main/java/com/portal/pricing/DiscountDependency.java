/* Stand-in for the price list model library: the dependencies of other discounts on one discount (the discount is their dependee), written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;

public class DiscountDependency {
    private String mDiscountName = "";
    private String mServiceType = "";
    private final ArrayList mDependencies = new ArrayList();
    private boolean mDirty;

    public DiscountDependency() {
    }

    /* a deep copy: the dependencies are copied too */
    public DiscountDependency(DiscountDependency other) {
        mDiscountName = other.mDiscountName;
        mServiceType = other.mServiceType;
        mDirty = other.mDirty;
        for (Object d : other.mDependencies)
            mDependencies.add(new Dependency((Dependency) d));
    }

    public String getDiscountName() { return mDiscountName; }

    /* renames the discount, and with it the dependee of each dependency */
    public void setDiscountName(String name) {
        mDiscountName = name == null ? "" : name;
        for (Object d : mDependencies)
            ((Dependency) d).setDependeeName(mDiscountName);
    }

    public String getServiceType() { return mServiceType; }
    public void setServiceType(String type) { mServiceType = type == null ? "" : type; }
    public boolean isDirty() { return mDirty; }
    public void setDirty(boolean dirty) { mDirty = dirty; }

    /* adding or removing is an edit: it marks the holder dirty */
    public void addDependency(Dependency d) {
        mDependencies.add(d);
        mDirty = true;
    }

    public Dependency getDependency(int i) { return (Dependency) mDependencies.get(i); }
    public int getDependencyCount() { return mDependencies.size(); }
    public ArrayList getAllDependencies() { return mDependencies; }

    public void removeDependencyByDependent(String name) {
        if (mDependencies.removeIf(d -> ((Dependency) d).getDependentName().equals(name)))
            mDirty = true;
    }
}
