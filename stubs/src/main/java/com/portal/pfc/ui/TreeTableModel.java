/* Stand-in for the widget library's tree-table model interface: a tree model whose nodes also have column values, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
    int getColumnCount();

    String getColumnName(int column);

    /** The tree column reports TreeTableModel.class. */
    Class getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
