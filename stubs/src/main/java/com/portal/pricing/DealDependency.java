/* Stand-in for the price list model library: the dependencies of one deal on other deals (the deal is their dependent), written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;

public class DealDependency {
    private String mDealName = "";
    private String mServiceType = "";
    private final ArrayList mDependencies = new ArrayList();
    private boolean mDirty;

    public DealDependency() {
    }

    /* a deep copy: the dependencies are copied too */
    public DealDependency(DealDependency other) {
        mDealName = other.mDealName;
        mServiceType = other.mServiceType;
        mDirty = other.mDirty;
        for (Object d : other.mDependencies)
            mDependencies.add(new Dependency((Dependency) d));
    }

    public String getDealName() { return mDealName; }

    /* renames the deal, and with it the dependent of each dependency */
    public void setDealName(String name) {
        mDealName = name == null ? "" : name;
        for (Object d : mDependencies)
            ((Dependency) d).setDependentName(mDealName);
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

    public Dependency getDependencyByDependee(String name) {
        for (Object d : mDependencies)
            if (((Dependency) d).getDependeeName().equals(name))
                return (Dependency) d;
        return null;
    }

    public void removeDependencyByDependee(String name) {
        if (mDependencies.removeIf(d -> ((Dependency) d).getDependeeName().equals(name)))
            mDirty = true;
    }
}
