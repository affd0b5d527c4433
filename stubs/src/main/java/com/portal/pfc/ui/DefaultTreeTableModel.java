/* Stand-in for the widget library's tree-table model: a tree model over tree-table nodes with named columns, sortable by a column, written from this program's callers. */
package com.portal.pfc.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class DefaultTreeTableModel extends DefaultTreeModel implements TreeTableModel, SortableTableModel {
    private final List mColumns;
    private int mSortColumn = -1;
    private boolean mAscending;

    public DefaultTreeTableModel(TreeNode root, boolean asksAllowsChildren, Object[] columns) {
        this(root, asksAllowsChildren, Arrays.asList(columns));
    }

    public DefaultTreeTableModel(TreeNode root, boolean asksAllowsChildren, List columns) {
        super(root, asksAllowsChildren);
        mColumns = columns;
    }

    public int getColumnCount() {
        return mColumns.size();
    }

    public String getColumnName(int column) {
        return String.valueOf(mColumns.get(column));
    }

    /** The root's tree column reports TreeTableModel.class, every other column Object.class. */
    public Class getColumnClass(int column) {
        int treeColumn = root instanceof DefaultTreeTableNode ? ((DefaultTreeTableNode) root).getTreeColumn() : 0;
        return column == treeColumn ? TreeTableModel.class : Object.class;
    }

    public Object getValueAt(Object node, int column) {
        return ((TreeTableNode) node).getValueAt(column);
    }

    public boolean isCellEditable(Object node, int column) {
        return true;
    }

    public void setValueAt(Object value, Object node, int column) {
        ((TreeTableNode) node).setValueAt(value, column);
        nodeChanged((TreeNode) node);
    }

    /** Adds child as the last child of parent, or, under the root of a sorted model, at its sorted place. */
    public void addNodeInto(MutableTreeNode child, MutableTreeNode parent) {
        int index = parent.getChildCount();
        if (mSortColumn >= 0 && parent == root) {
            Comparator order = comparator();
            while (index > 0 && order.compare(parent.getChildAt(index - 1), child) > 0) {
                index--;
            }
        }
        insertNodeInto(child, parent, index);
    }

    /** Orders the root's children by the column's values; later additions keep the order. */
    public void sort(int column, boolean ascending) {
        mSortColumn = column;
        mAscending = ascending;
        if (root instanceof DefaultMutableTreeNode && root.getChildCount() > 1) {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) root;
            List children = new ArrayList(Collections.list(parent.children()));
            children.sort(comparator());
            parent.removeAllChildren();
            for (Object child : children) {
                parent.add((MutableTreeNode) child);
            }
            nodeStructureChanged(root);
        }
    }

    private Comparator comparator() {
        Comparator order = (a, b) -> compareValues(getValueAt(a, mSortColumn), getValueAt(b, mSortColumn));
        return mAscending ? order : order.reversed();
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
