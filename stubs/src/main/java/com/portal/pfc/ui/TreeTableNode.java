/* Stand-in for the widget library's tree-table node interface: a tree node with one value per column, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.tree.MutableTreeNode;

public interface TreeTableNode extends MutableTreeNode {
    Object getValueAt(int column);

    void setValueAt(Object value, int column);
}
