/*
 * Table cell editor that shows the cell's text on a caller-supplied button and returns that
 * button's text as the edited value. This class adds no listener to the button, so whatever
 * pressing it does, and any change to its text, comes from the caller.
 */
package com.portal.app.pc.table;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class StartAndEndDateEditor extends DefaultCellEditor
{
	private JButton mDateButton;
	
	private ResourceBundle mBundle;
	
	private String mText;
	

	public StartAndEndDateEditor(JButton theDateButton)
	{
		// The check box only satisfies the base constructor; editorComponent is replaced by the
		// button on the next line.
		super( new JCheckBox() ) ;
        editorComponent = theDateButton ;
        mDateButton =  theDateButton;
        
        
        delegate = new DefaultCellEditor.EditorDelegate() 
        {
            public Object getCellEditorValue() { return mDateButton.getText() ; }
            public boolean stopCellEditing() { return super.stopCellEditing() ; }
        } ;
        
        // One click starts editing, so a single click reaches the button.
        setClickCountToStart( 1 ) ;
	}
	
	 /**
     * Return the JButton used for editing.
     */
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int col ) 
    {
        // The cell value must be a String, or the cast fails.
        mDateButton.setText(    (String)value ) ;
        return mDateButton ;
    }

}
