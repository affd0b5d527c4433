package com.portal.app.pc.discount;

import com.portal.pfc.ui.table.ListTableModel;

import java.util.ArrayList;

/**
 * A table model for the discount usage map table.
 */
public class DiscountUsageMapTableModel extends ListTableModel {

    /**
     * Constructor
     *
     * @param columnNames are used by table header and must be added when the model is created.
     */
    public DiscountUsageMapTableModel(ArrayList columnNames) {
        // Starts with no rows; rows are added through the methods below.
        super(new ArrayList(), columnNames);
    }

    /**
     * Turns each row data into the six cells in column order: blank, event, structure, model,
     * snowball, flags.
     */
    public void addRowBatch(ArrayList table) {
        ArrayList al;
        DiscountUsageMapRowData row;
	int size = table.size();
        ArrayList tableData = new ArrayList();

        // Now load the table
	for(int i = 0 ; i < size ; i++) {
	    al = new ArrayList();
            al.add("");
            row = (DiscountUsageMapRowData)table.get(i);
            al.add(row.getEvent());
	    al.add(row.getStructureType());
            al.add(row.getDiscModel());
            // Boolean parses the stored string: "true" in any case gives true, anything else
            // false.
            al.add(new Boolean(row.getSnowball()));
            al.add(row.getFlags());
            tableData.add(al);
	}

	super.addRowBatch(tableData);
    }

    /**
     * Insert a row into the model at the given index.
     *
     * @param   row is the index at which the row is inserted.
     * @param   rowData is the row data to be inserted.
     */
    public void addRow(int row, DiscountUsageMapRowData rowData) {
        ArrayList al;
        al = new ArrayList();
        al.add("");
        al.add(rowData.getEvent());
        al.add(rowData.getStructureType());
        al.add(rowData.getDiscModel());
        al.add(new Boolean(rowData.getSnowball()));
        al.add(rowData.getFlags());
        // Inserting at the empty row's index keeps that row last.
        super.addRow(row, al);
    }

    /**
     * Append a row to the model, from rowData.
     *
     * @param   rowData is the row data to be appended.
     */
    public void addRow(DiscountUsageMapRowData rowData) {
        ArrayList al;

	al = new ArrayList();
        al.add("");
        al.add(rowData.getEvent());
	al.add(rowData.getStructureType());
        al.add(rowData.getDiscModel());
        al.add(new Boolean(rowData.getSnowball()));
        al.add(rowData.getFlags());
        super.addRow(al);
    }

    /**
     * All six cells are strings, so this row never renders a checkbox.
     */
    public void addEmptyRow() {
        ArrayList al;
	al = new ArrayList();
	al.add("");
        al.add("");
        al.add("");
	al.add("");
	al.add("");
        al.add("");
        super.addRow(al);
    }

    /**
     * Returns true if the specified cell is editable; false, otherwise.
     *
     * @param   row that must be verified
     * @param   col that must be verified
     */
    public boolean isCellEditable(int row, int col) {
        // in the last row only the first column is editable
        if(row == (getRowCount() - 1)) {
            // This relies on the empty row already being present; before addEmptyRow, the last
            // real row would be locked the same way.
            if (col > 0) {
		return (false);
            } else {
                return (true);
            }
       } else if (col == DiscountUsageMapTable.COL_DISCMODEL) {
	    // the discount model column is not editable
		    return (false);
	  } else {
	    return (true);
	  }
	}

}
