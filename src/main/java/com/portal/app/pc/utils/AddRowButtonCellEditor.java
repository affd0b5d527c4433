package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.UsageMapTableSpec;
import com.portal.app.pc.product.EventMapTable;
import com.portal.app.pc.product.RatePlanSelectorTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**	This is a class that is used to trigger a event to the table that is using this
 * 	renderer and this editor. The table has to be an event map, usage map or
 * 	rate plan selector table */
public class AddRowButtonCellEditor extends DefaultCellEditor
	implements ActionListener
{

	/**
	 * DefaultCellEditor needs a component, so the constructor passes a JCheckBox. Edited cells
	 * show newRowButton instead, which getTableCellEditorComponent returns.
	 */
	JTable mTable;
	JButton newRowButton = new JButton();
	ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
	String mText = "";


	//==========================================
	public AddRowButtonCellEditor(JTable mTable) {
	//==========================================
	super(new JCheckBox());

	// init
	newRowButton.addActionListener(this);
	this.mTable = mTable;
	// Set cell editor click to 1 so focus goes directly to button
	super.setClickCountToStart(1);
	}


	//============================================
	public void actionPerformed(ActionEvent event) {
	//============================================
	// Are they looking to add a new row?
	if ((mTable!=null)&&
		(mTable.getEditingRow() == mTable.getRowCount() -1)) {
			// A row is added only when the edited row is the last one and the table is one of
			// these three types. In every other case the click just stops editing.
			if (mTable instanceof EventMapTable) {
				EventMapTable aEventTable = (EventMapTable) mTable;
				aEventTable.addEvent();
			}else if (mTable instanceof UsageMapTableSpec) {
			    UsageMapTableSpec aUsageTable = (UsageMapTableSpec) mTable;
			    aUsageTable.addEvent();
			}else if (mTable instanceof RatePlanSelectorTable) {
				RatePlanSelectorTable ratePlanTable = (RatePlanSelectorTable) mTable;
				ratePlanTable.addRow();
			}
	}

	// Let editor know we are done now
	fireEditingStopped();
	}


	//=====================================
	public Component getTableCellEditorComponent(JTable table, Object value,
												 boolean isSelected, int row, int col) {
	//=====================================
	int nRow = table.getRowCount();
	// With 5 rows, maxRow is 4. Row 2 shows "3", and row 4 in column 0 shows the add label.
	int maxRow = nRow - 1;

	// If its the first column change to add new column
	if ((col==0) && (row==maxRow)) {
		newRowButton.setText(mBundle.getString("product.eventmap.addcol"));
	}else {
	// Else change to row number
		newRowButton.setText(String.valueOf(row + 1));
	}

	// The same button serves every edited cell, and its text is set on each call.
	return newRowButton;
	}

}
