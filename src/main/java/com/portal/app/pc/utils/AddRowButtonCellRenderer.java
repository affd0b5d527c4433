package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**	This is a class that is used to render a "clickable" button inside a
 * 	cell in the JTable. This button will allow accessing the functionality
 * 	of that cell and adding new rows. */
public class AddRowButtonCellRenderer extends JToggleButton
	implements TableCellRenderer {

	// Columns definition
	private static final int COLUMN_ADD_ROW = 0;
	/**
	 * The bundle is fetched when the renderer is built, so PricingCenter must already supply it by
	 * then.
	 */
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

	// Constructor
	public AddRowButtonCellRenderer() {
	// Do the inheritance
	super();
	}


	//===========================================================================
	public Component getTableCellRendererComponent(JTable table,
												   Object value,
												   boolean isSelected,
												   boolean hasFocus,
												   int row,
												   int column) {
	//===========================================================================
	String text = "" ;

	// Depending on the column and the row, we might put different button text
	// for the buttons
	int lastRow = table.getRowCount() - 1;

	// Check if we need to show the "Add" column
	if (column == COLUMN_ADD_ROW && row == lastRow)
		this.setText(mBundle.getString("product.eventmap.addcol"));
	else if (row < lastRow)
		this.setText(String.valueOf(row + 1));

	// Are we deselecting or selecting a cell?
	if (isSelected)
		this.setSelected(true);
	else
		this.setSelected(false);

	// Check if column where we need to change color
	if (column == COLUMN_ADD_ROW) {
		// Change the cell background color to the button color
		this.setBackground(UIManager.getColor("TableButtonCell.background"));
	}

	// One instance paints every cell, so the text, selection and background set here carry over to
	// later cells until a call sets them again. With 4 rows, lastRow is 3, and rows 0 to 2 show
	// "1" to "3".
	return this;
	}

}
