/* Stand-in for the price list model library: what DealDependency and DiscountDependency share, the dependencies held for one named object, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.function.Predicate;

abstract class DependencyHolder {
    private String mName = "";
    private String mServiceType = "";
    final ArrayList mDependencies = new ArrayList();
    private boolean mDirty;

    DependencyHolder() {
    }

    /* a deep copy: the dependencies are copied too */
    DependencyHolder(DependencyHolder other) {
        mName = other.mName;
        mServiceType = other.mServiceType;
        mDirty = other.mDirty;
        for (Object d : other.mDependencies)
            mDependencies.add(new Dependency((Dependency) d));
    }

    /* sets the holder's own side (dependent or dependee) of d to name */
    abstract void setOwnName(Dependency d, String name);

    String getName() { return mName; }

    /* renames the object, and with it its own side of each dependency */
    void setName(String name) {
        mName = name == null ? "" : name;
        for (Object d : mDependencies)
            setOwnName((Dependency) d, mName);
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

    void removeDependencies(Predicate<Dependency> which) {
        if (mDependencies.removeIf(d -> which.test((Dependency) d)))
            mDirty = true;
    }
}
