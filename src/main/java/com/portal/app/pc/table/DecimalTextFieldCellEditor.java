/*
 * Table cell editor for decimal entry fields, with one constructor for the project's
 * DecimalTextField and one for a plain JFormattedTextField, both right-aligning the field. Each
 * replaces the default delegate, which copies values through the field's text, so the table
 * receives the field's typed value object rather than a string.
 */
package com.portal.app.pc.table;

import com.portal.pfc.ui.DecimalTextField;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public class DecimalTextFieldCellEditor extends DefaultCellEditor
{
    public DecimalTextFieldCellEditor( final DecimalTextField textField )
    {
        super( textField ) ;
        textField.setHorizontalAlignment( JTextField.RIGHT ) ;
        
        // setValue and getCellEditorValue go through the field's value, so the cell holds the
        // value object and not the text typed so far.
        delegate = new DefaultCellEditor.EditorDelegate()
        {
            public void setValue( Object value )
            {
                textField.setValue( value ) ;
            }
            
            public Object getCellEditorValue()
            {
                return textField.getValue() ;
            }
        } ;
    }
    
    public DecimalTextFieldCellEditor( final JFormattedTextField textField )
    {
        super( textField ) ;
        textField.setHorizontalAlignment( JTextField.RIGHT ) ;
        
        delegate = new DefaultCellEditor.EditorDelegate()
        {
            public void setValue( Object value )
            {
                textField.setValue( value ) ;
            }
            
            public Object getCellEditorValue()
            {
                return textField.getValue() ;
            }
        } ;
    }
}
