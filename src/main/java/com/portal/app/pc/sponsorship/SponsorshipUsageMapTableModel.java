/*
 * Table model for the sponsorship usage map table that turns each row data object into four cell
 * values: a blank filter cell, event, discount model and flags. Rows can be added singly, at an
 * index or as a batch, and a fully blank row is added for the owning table to keep last for new
 * input. Editing is blocked in the last row except its first cell, and in the discount model
 * column in every row.
 */
package com.portal.app.pc.sponsorship;

import com.portal.pfc.ui.table.ListTableModel;

import java.util.ArrayList;

public class SponsorshipUsageMapTableModel extends ListTableModel
{
	/**
	 * Must match the discount model column index of the owning table; here it makes that column
	 * read-only.
	 */
	private static final int COL_DISCOUNT_MODEL = 2;

	public SponsorshipUsageMapTableModel(ArrayList colnames)
	{
		super(new ArrayList(), colnames);
	}

	//***************************************************************************
	// ListTableModel Public Methods
	//***************************************************************************
	public void addRowBatch(ArrayList rows)
	{
		// convert each rowdata object into a list of column values
		int iCount = rows.size();
		ArrayList localRows = new ArrayList();
		for (int ii=0; ii<iCount; ii++)
		{
			ArrayList alRow = new ArrayList();
			// add the first column, which is the filter indication column
			alRow.add("");
			
			SponsorshipUsageMapRowData rowdata = (SponsorshipUsageMapRowData)rows.get(ii);
			alRow.add(rowdata.getEvent());
			alRow.add(rowdata.getDiscModel());
			alRow.add(rowdata.getFlags());
			
			localRows.add(alRow);
		}
		super.addRowBatch(localRows);
	}
		
	public void addRow(int index, SponsorshipUsageMapRowData rowdata)
	{
		ArrayList alRow = new ArrayList();
		alRow.add("");
		alRow.add(rowdata.getEvent());
		alRow.add(rowdata.getDiscModel());
		alRow.add(rowdata.getFlags());
		super.addRow(index, alRow);
	}

	public void addRow(SponsorshipUsageMapRowData rowdata)
	{
		ArrayList alRow = new ArrayList();
		alRow.add("");
		alRow.add(rowdata.getEvent());
		alRow.add(rowdata.getDiscModel());
		alRow.add(rowdata.getFlags());
		super.addRow(alRow);
	}

	/**
	 * Four blank cells match the four columns, so the empty row has the same layout as data rows.
	 */
	public void addEmptyRow()
	{
		ArrayList alRow = new ArrayList();
		alRow.add("");
		alRow.add("");
		alRow.add("");
		alRow.add("");
		super.addRow(alRow);
	}	

	//***************************************************************************
	// ListTableModel Overridden Methods
	//***************************************************************************
	public boolean isCellEditable(int row, int col)
	{
		//Last Row will be empty for user inputs
		if ((row == getRowCount()-1 && col > 0) || col == COL_DISCOUNT_MODEL)
		{
			// The last row is read-only past the filter cell, and the discount model column is
			// read-only everywhere.
			return false;
		}
		else return true;
	}	
}
