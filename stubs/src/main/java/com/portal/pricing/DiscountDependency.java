/* Stand-in for the price list model library: the dependencies of other discounts on one discount (the discount is their dependee), written from this program's callers. */
package com.portal.pricing;

public class DiscountDependency extends DependencyHolder {
    public DiscountDependency() {
    }

    /* a deep copy: the dependencies are copied too */
    public DiscountDependency(DiscountDependency other) {
        super(other);
    }

    void setOwnName(Dependency d, String name) { d.setDependeeName(name); }
    public String getDiscountName() { return getName(); }
    /* renames the discount, and with it the dependee of each dependency */
    public void setDiscountName(String name) { setName(name); }

    public void removeDependencyByDependent(String name) {
        removeDependencies(d -> d.getDependentName().equals(name));
    }
}
