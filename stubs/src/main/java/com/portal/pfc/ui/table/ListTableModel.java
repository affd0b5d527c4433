/* Stand-in for the widget library's list table model: a table model whose rows are lists of column values, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ListTableModel extends AbstractTableModel {
    /** The rows; each is a List of column values unless a subclass reads its rows itself. */
    protected List dataList;
    protected List columnNames;

    public ListTableModel() {
        this(null, null);
    }

    public ListTableModel(List data) {
        this(data, null);
    }

    public ListTableModel(List data, List columns) {
        dataList = data != null ? data : new ArrayList();
        columnNames = columns != null ? columns : new ArrayList();
    }

    /** Replaces the column names. */
    public void setHeaderList(List columns) {
        columnNames = columns;
        fireTableStructureChanged();
    }

    /** Replaces the rows. */
    public void setDataList(List data) {
        dataList = data;
        fireTableDataChanged();
    }

    public int getRowCount() {
        return dataList.size();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int column) {
        return String.valueOf(columnNames.get(column));
    }

    /** The class of the column's value in the first row, Object when there is none. */
    @Override
    public Class getColumnClass(int column) {
        Object value = dataList.isEmpty() ? null : getValueAt(0, column);
        return value != null ? value.getClass() : Object.class;
    }

    public Object getValueAt(int row, int column) {
        return ((List) dataList.get(row)).get(column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ((List) dataList.get(row)).set(column, value);
        fireTableCellUpdated(row, column);
    }

    /** The row itself (not a copy). */
    public List getDataAt(int row) {
        return (List) dataList.get(row);
    }

    public void addRow(List row) {
        dataList.add(row);
        fireTableRowsInserted(dataList.size() - 1, dataList.size() - 1);
    }

    public void addRow(int index, List row) {
        dataList.add(index, row);
        fireTableRowsInserted(index, index);
    }

    public void addRowBatch(List rows) {
        if (!rows.isEmpty()) {
            int first = dataList.size();
            dataList.addAll(rows);
            fireTableRowsInserted(first, dataList.size() - 1);
        }
    }

    public void removeRow(int row) {
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void removeAllRows() {
        dataList.clear();
        fireTableDataChanged();
    }
}
