/* Stand-in for the price list model library: a relationship between two price list objects (a dependency or a transition), written from this program's callers. */
package com.portal.pricing;

public interface Relationship {
    /* the name of the second object: the dependee of a dependency, the target of a transition */
    String getObj2Name();

    int getType();

    void setType(int type);

    boolean isDeleted();

    void setDeleted(boolean deleted);
}
