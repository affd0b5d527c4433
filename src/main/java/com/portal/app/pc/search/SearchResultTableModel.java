/*
 * Presents a list of ResultRowData rows as a read-only table. Columns 0 to 3 map to the row's poid
 * as text, name, description and service type, and any other column index yields null.
 */
package com.portal.app.pc.search;

import com.portal.pfc.ui.table.ListTableModel;

import java.util.List;

class SearchResultTableModel extends ListTableModel {
	public SearchResultTableModel(List<ResultRowData> rows, List columns) {
		super(rows, columns);
	}

	public SearchResultTableModel() {
	}

	@Override
	public Object getValueAt(int row, int column) {
		// An empty list returns null before any index lookup, so a request made while no rows are
		// loaded never reaches dataList.get.
		if (dataList.isEmpty())
			return null;
		ResultRowData rowData = (ResultRowData) dataList.get(row);
		return getValueForColumn(rowData, column);
	}

	public Object getValueForColumn(ResultRowData rowData, int column) {
		switch (column) {
		case 0:
			return rowData.getPoid().toString();
		case 1:
			return rowData.getName();
		case 2:
			return rowData.getDescr();
		case 3:
			return rowData.getServiceType();
		default:
			return null;
		}
	}

	public ResultRowData getRowAt(int row) {
		if (dataList.isEmpty())
			return null;

		ResultRowData rowData = (ResultRowData) dataList.get(row);
		return rowData;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
