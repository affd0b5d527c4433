/* Stand-in for the widget library's table comparator base: a comparator for the values of sorted table columns, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.util.Comparator;

public abstract class SortTableCompare implements Comparator {
    /** The comparator constructed last. */
    protected static SortTableCompare instance;

    public static SortTableCompare getInstance() {
        return instance;
    }
}
