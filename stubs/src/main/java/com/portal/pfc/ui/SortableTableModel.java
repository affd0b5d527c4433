/* Stand-in for the widget library's sortable model interface, written from this program's callers. */
package com.portal.pfc.ui;

public interface SortableTableModel {
    /** Sorts the rows by the values of column; the order is kept for rows added later. */
    void sort(int column, boolean ascending);
}
