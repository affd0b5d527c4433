/* Stand-in for the widget library's tree table: a table whose tree column draws a tree and whose rows are the tree's visible rows, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JTreeTable extends JTable {
    private final TreeRenderer mTree = new TreeRenderer();
    private final SelectionWrapper mSelection = new SelectionWrapper();
    private TreeTableModel mTreeTableModel;
    private int mSortColumn = -1;
    private boolean mAscending;

    public JTreeTable(TreeTableModel model) {
        mTree.setRootVisible(false);
        mTree.setSelectionModel(mSelection);
        mTree.setRowHeight(getRowHeight());
        mTree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeExpanded(TreeExpansionEvent e) {
                ((TreeTableModelAdapter) getModel()).fireLater();
            }

            public void treeCollapsed(TreeExpansionEvent e) {
                ((TreeTableModelAdapter) getModel()).fireLater();
            }
        });
        setSelectionModel(mSelection.getListSelectionModel());
        setDefaultRenderer(TreeTableModel.class, mTree);
        setDefaultEditor(TreeTableModel.class, new TreeEditor());
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));
        setModel(model);
    }

    /** Shows another tree-table model in the same tree, keeping its renderer and settings. */
    public void setModel(TreeTableModel model) {
        mTreeTableModel = model;
        // Registered before the tree's own listeners, so it hears of each change after the tree.
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
            }

            public void treeNodesInserted(TreeModelEvent e) {
                expandRoot();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
            }

            public void treeStructureChanged(TreeModelEvent e) {
                expandRoot();
            }
        });
        mTree.setModel(model);
        setModel(new TreeTableModelAdapter(model, mTree));
    }

    /** The root is hidden, so it is kept expanded once it has children. */
    private void expandRoot() {
        Object root = mTreeTableModel.getRoot();
        if (root != null && !mTree.isExpanded(new TreePath(root)) && mTreeTableModel.getChildCount(root) > 0) {
            mTree.expandPath(new TreePath(root));
        }
    }

    public TreeTableModel getTreeTableModel() {
        return mTreeTableModel;
    }

    public JTree getTree() {
        return mTree;
    }

    public void setTreeRenderer(TreeCellRenderer renderer) {
        mTree.setCellRenderer(renderer);
        mTree.applySelectionColors();
    }

    public void setHandleVisibility(boolean visible) {
        mTree.setShowsRootHandles(visible);
    }

    /** A click on a column header sorts the top-level rows by that column, again to reverse. */
    public void makeSortable() {
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column < 0 || !(mTreeTableModel instanceof SortableTableModel)) {
                    return;
                }
                column = convertColumnIndexToModel(column);
                mAscending = column != mSortColumn || !mAscending;
                mSortColumn = column;
                ((SortableTableModel) mTreeTableModel).sort(column, mAscending);
            }
        });
    }

    /**
     * The tree column takes clicks for expanding and collapsing. Any other cell is edited only where
     * the model allows it and the column has its own editor or holds check boxes.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (getColumnClass(column) == TreeTableModel.class) {
            return true;
        }
        return super.isCellEditable(row, column)
            && (getColumnModel().getColumn(column).getCellEditor() != null || getColumnClass(column) == Boolean.class);
    }

    /** Rows change with expansion: the list selection is rebuilt from the tree's selected paths. */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (mSelection == null) {
            super.tableChanged(e);
            return;
        }
        mSelection.mUpdating = true;
        try {
            super.tableChanged(e);
        } finally {
            mSelection.mUpdating = false;
        }
        mSelection.resetRowSelection();
    }

    @Override
    public void setRowHeight(int height) {
        super.setRowHeight(height);
        if (mTree != null && mTree.getRowHeight() != height) {
            mTree.setRowHeight(height);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (mTree != null) {
            mTree.updateUI();
        }
    }

    /** The tree, drawn one row at a time as the tree column's renderer. */
    private class TreeRenderer extends JTree implements TableCellRenderer {
        private int mVisibleRow;

        TreeRenderer() {
            super((TreeModel) null);
        }

        void applySelectionColors() {
            if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) getCellRenderer();
                renderer.setTextSelectionColor(JTreeTable.this.getSelectionForeground());
                renderer.setBackgroundSelectionColor(JTreeTable.this.getSelectionBackground());
            }
        }

        @Override
        public void updateUI() {
            super.updateUI();
            applySelectionColors();
        }

        @Override
        public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, 0, w, JTreeTable.this.getHeight());
        }

        @Override
        public void paint(Graphics g) {
            g.translate(0, -mVisibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
            setBackground(selected ? table.getSelectionBackground() : table.getBackground());
            mVisibleRow = row;
            return this;
        }
    }

    /** Never edits: a click left of a row's text, or a double click, expands or collapses the row. */
    private class TreeEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
            return mTree;
        }

        public Object getCellEditorValue() {
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            if (e instanceof MouseEvent && ((MouseEvent) e).getID() == MouseEvent.MOUSE_PRESSED) {
                MouseEvent me = (MouseEvent) e;
                int row = rowAtPoint(me.getPoint());
                int column = columnAtPoint(me.getPoint());
                TreePath path = mTree.getPathForRow(row);
                Rectangle bounds = mTree.getRowBounds(row);
                if (path != null && bounds != null && !mTree.getModel().isLeaf(path.getLastPathComponent())) {
                    int x = me.getX() - getCellRect(row, column, true).x;
                    if (x < bounds.x || me.getClickCount() == 2) {
                        if (mTree.isExpanded(path)) {
                            mTree.collapsePath(path);
                        } else {
                            mTree.expandPath(path);
                        }
                    }
                }
            }
            return false;
        }
    }

    /** Tree selection that follows, and is shown by, the table's row selection. */
    private class SelectionWrapper extends DefaultTreeSelectionModel {
        boolean mUpdating;

        SelectionWrapper() {
            listSelectionModel.addListSelectionListener(e -> updatePathsFromRows());
        }

        ListSelectionModel getListSelectionModel() {
            return listSelectionModel;
        }

        @Override
        public void resetRowSelection() {
            if (!mUpdating) {
                mUpdating = true;
                try {
                    super.resetRowSelection();
                } finally {
                    mUpdating = false;
                }
            }
        }

        private void updatePathsFromRows() {
            if (mUpdating) {
                return;
            }
            mUpdating = true;
            try {
                int min = listSelectionModel.getMinSelectionIndex();
                int max = listSelectionModel.getMaxSelectionIndex();
                List<TreePath> paths = new ArrayList<>();
                for (int row = Math.max(min, 0); min >= 0 && row <= max; row++) {
                    TreePath path = listSelectionModel.isSelectedIndex(row) ? mTree.getPathForRow(row) : null;
                    if (path != null) {
                        paths.add(path);
                    }
                }
                setSelectionPaths(paths.toArray(new TreePath[0]));
            } finally {
                mUpdating = false;
            }
        }
    }
}
