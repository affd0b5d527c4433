/* Stand-in for the widget library's tree-table adapter: shows the rows a tree currently displays as a table over a tree-table model, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;

public class TreeTableModelAdapter extends AbstractTableModel {
    private final TreeTableModel mModel;
    private final JTree mTree;

    /** Table events are sent after the tree has taken in a model change, so rows and tree agree. */
    public TreeTableModelAdapter(TreeTableModel model, JTree tree) {
        mModel = model;
        mTree = tree;
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                fireLater();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                fireLater();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                fireLater();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                fireLater();
            }
        });
    }

    void fireLater() {
        SwingUtilities.invokeLater(this::fireTableDataChanged);
    }

    public Object nodeForRow(int row) {
        return mTree.getPathForRow(row).getLastPathComponent();
    }

    public int getRowCount() {
        return mTree.getRowCount();
    }

    public int getColumnCount() {
        return mModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return mModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return mModel.getColumnClass(column);
    }

    public Object getValueAt(int row, int column) {
        return mModel.getValueAt(nodeForRow(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return mModel.isCellEditable(nodeForRow(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        mModel.setValueAt(value, nodeForRow(row), column);
    }
}
