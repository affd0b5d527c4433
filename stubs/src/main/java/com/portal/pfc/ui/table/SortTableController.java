/* Stand-in for the widget library's sorting table model: shows another table model's rows sorted by a column, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortTableController extends AbstractTableModel implements TableModelListener {
    private final TableModel mModel;
    private final Map<Class, Comparator> mCompares = new LinkedHashMap<>();
    private int[] mRows = new int[0];
    private int mSortColumn = -1;
    private boolean mAscending = true;
    private ColumnIdentifier mSortIdentifier;

    public SortTableController(TableModel model) {
        mModel = model;
        model.addTableModelListener(this);
        reindex();
    }

    /** The model whose rows are shown. */
    public TableModel getModel() {
        return mModel;
    }

    /** The model row shown at the given row. */
    public int getDataRow(int row) {
        return rows()[row];
    }

    /** Values of the class (or a subclass) are sorted with the comparator. */
    public void setCompare(Class valueClass, Comparator comparator) {
        mCompares.put(valueClass, comparator);
    }

    /** Sorts by the model column, using the column's identifier for how its values compare. */
    public void sort(int column, boolean ascending, ColumnIdentifier identifier) {
        mSortColumn = column;
        mAscending = ascending;
        mSortIdentifier = identifier;
        reindex();
        fireTableDataChanged();
    }

    public int getSortColumn() {
        return mSortColumn;
    }

    public boolean isAscending() {
        return mAscending;
    }

    /** Tells the table that the model has changed, sorting its rows again. */
    public void fireTableChangedEvent(TableModelEvent e) {
        tableChanged(e);
    }

    public void tableChanged(TableModelEvent e) {
        reindex();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (mSortColumn < 0) {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else {
            fireTableDataChanged();
        }
    }

    private int[] rows() {
        if (mRows.length != mModel.getRowCount()) {
            reindex();
        }
        return mRows;
    }

    private void reindex() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < mModel.getRowCount(); i++) {
            rows.add(i);
        }
        if (mSortColumn >= 0 && mSortColumn < mModel.getColumnCount()) {
            Comparator<Integer> order = (a, b) -> compare(mModel.getValueAt(a, mSortColumn), mModel.getValueAt(b, mSortColumn));
            rows.sort(mAscending ? order : order.reversed());
        }
        mRows = rows.stream().mapToInt(Integer::intValue).toArray();
    }

    private int compare(Object a, Object b) {
        Integer byColumn = mSortIdentifier != null ? mSortIdentifier.compare(a, b) : null;
        if (byColumn != null) {
            return byColumn;
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        for (Map.Entry<Class, Comparator> compare : mCompares.entrySet()) {
            if (compare.getKey().isInstance(a) && compare.getKey().isInstance(b)) {
                return compare.getValue().compare(a, b);
            }
        }
        if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    public int getRowCount() {
        return mModel.getRowCount();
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
        return mModel.getValueAt(getDataRow(row), column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return mModel.isCellEditable(getDataRow(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        mModel.setValueAt(value, getDataRow(row), column);
    }
}
