/* Stand-in for the pipeline framework's table: a table whose rows can be sorted by column when wanted, written from this program's callers. */
package com.solution42.jsa.gui.controls;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class JsaTable extends JTable {
    public JsaTable() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }

    /** Whether a click on a column header sorts the rows (off by default: rows are model rows). */
    public void setSortable(boolean sortable) {
        setAutoCreateRowSorter(sortable);
        if (!sortable) {
            setRowSorter(null);
        }
    }
}
