/* Stand-in for the price list model library: the dependencies of one deal on other deals (the deal is their dependent), written from this program's callers. */
package com.portal.pricing;

public class DealDependency extends DependencyHolder {
    public DealDependency() {
    }

    /* a deep copy: the dependencies are copied too */
    public DealDependency(DealDependency other) {
        super(other);
    }

    void setOwnName(Dependency d, String name) { d.setDependentName(name); }
    public String getDealName() { return getName(); }
    /* renames the deal, and with it the dependent of each dependency */
    public void setDealName(String name) { setName(name); }

    public Dependency getDependencyByDependee(String name) {
        for (Object d : mDependencies)
            if (((Dependency) d).getDependeeName().equals(name))
                return (Dependency) d;
        return null;
    }

    public void removeDependencyByDependee(String name) {
        removeDependencies(d -> d.getDependeeName().equals(name));
    }
}
