/* Stand-in for the widget library's tree-table node: a tree node holding one value per column, whose tree-column value is its user object, written from this program's callers. */
package com.portal.pfc.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultTreeTableNode extends DefaultMutableTreeNode implements TreeTableNode {
    /** The column values; the one at the tree column is the node's user object. */
    protected ArrayList userData = new ArrayList();

    private int mTreeColumn;

    public DefaultTreeTableNode() {
    }

    public DefaultTreeTableNode(int treeColumn) {
        mTreeColumn = treeColumn;
    }

    public DefaultTreeTableNode(ArrayList data) {
        this(data, 0);
    }

    public DefaultTreeTableNode(ArrayList data, int treeColumn) {
        userData = data;
        mTreeColumn = treeColumn;
    }

    /** The values are copied, so the caller may reuse the array. */
    public DefaultTreeTableNode(Object[] data) {
        this(data, 0);
    }

    public DefaultTreeTableNode(Object[] data, int treeColumn) {
        this(new ArrayList(Arrays.asList(data)), treeColumn);
    }

    public void setUserData(ArrayList data) {
        userData = data;
    }

    public void setTreeColumn(int column) {
        mTreeColumn = column;
    }

    public int getTreeColumn() {
        return mTreeColumn;
    }

    @Override
    public Object getUserObject() {
        return mTreeColumn < userData.size() ? userData.get(mTreeColumn) : null;
    }

    @Override
    public String toString() {
        Object value = getUserObject();
        return value == null ? null : value.toString();
    }

    public Object getValueAt(int column) {
        return column < userData.size() ? userData.get(column) : null;
    }

    public void setValueAt(Object value, int column) {
        while (userData.size() <= column) {
            userData.add(null);
        }
        userData.set(column, value);
    }

    /** Sorts the children with the comparator, or by their text when it is null. */
    public void sort(Comparator comparator) {
        if (children != null) {
            children.sort(comparator != null ? comparator
                : Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER));
        }
    }
}
