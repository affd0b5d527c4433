package com.portal.app.pc.product;

import com.portal.pfc.ui.JComboTree;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * The RPSHierCellEditor is a DefaultCellEditor. It uses the hierarchy
 * combo box as the editing component  
 */
class RPSHierCellEditor extends DefaultCellEditor
{
	public RPSHierCellEditor(JComboTree comboBox)
	{
		super(comboBox);
		editorComponent = comboBox;
		// Editing starts on a single click instead of DefaultCellEditor's default.
		setClickCountToStart(1);
	}

	/**
	 * Returns the hierarchy combo box as the editor component,
	 * whatever the cell being edited
	 */
	public java.awt.Component getTableCellEditorComponent(
		JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column)
	{
		// The cell value is loaded into the combo, so editing starts from this cell's value.
		delegate.setValue(value);
		return editorComponent;
	}
}
