/* Stand-in for the price list model library: a zone map of the realtime server, its zones as a flat hierarchy of HierArrayTag elements, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;

public class ZoneMap {
    private final String mName;
    private final ArrayList mTreeArray;

    public ZoneMap(String name, ArrayList treeArray) {
        mName = name == null ? "" : name;
        mTreeArray = treeArray == null ? new ArrayList() : treeArray;
    }

    public String getName() { return mName; }

    /* HierArrayTag elements; an element's children are the inclusive index range kidStart..kidEnd (kidStart 0: none) */
    public ArrayList getTreeArray() { return mTreeArray; }

    public String toString() { return mName; }
}
