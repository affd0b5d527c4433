/* Stand-in for the widget library's table: a table that shows its model through a sorting controller and sorts by the column header clicked, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class PFCTable extends JTable {
    private boolean mSortable = true;

    public PFCTable() {
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (mSortable && column >= 0) {
                    sortByColumn(column);
                }
            }
        });
    }

    public PFCTable(TableModel model) {
        this(model, true);
    }

    /** With sortable false the rows keep the model's order. */
    public PFCTable(TableModel model, boolean sortable) {
        this();
        setModel(model, sortable);
    }

    public void setModel(TableModel model, boolean sortable) {
        mSortable = sortable;
        setModel(model);
    }

    /** Whether a click on a column header sorts the rows. */
    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    /** The model is shown through a SortTableController, which getModel() returns. */
    @Override
    public void setModel(TableModel model) {
        super.setModel(model instanceof SortTableController ? model : new SortTableController(model));
    }

    /** Each column's identifier is a ColumnIdentifier named by its header. */
    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            column.setIdentifier(new ColumnIdentifier(column.getHeaderValue()));
        }
    }

    private void sortByColumn(int viewColumn) {
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        SortTableController controller = (SortTableController) getModel();
        TableColumn column = getColumnModel().getColumn(viewColumn);
        int modelColumn = column.getModelIndex();
        boolean ascending = controller.getSortColumn() != modelColumn || !controller.isAscending();
        controller.sort(modelColumn, ascending,
            column.getIdentifier() instanceof ColumnIdentifier ? (ColumnIdentifier) column.getIdentifier() : null);
    }
}
