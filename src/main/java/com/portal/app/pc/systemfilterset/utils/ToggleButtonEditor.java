/*
 * Edits a Boolean table cell with a toggle button. The private constructor gives the superclass a
 * throwaway text field, then the public constructor swaps in the button as the editor component
 * and a delegate that loads and reads its pressed state.
 */
package com.portal.app.pc.systemfilterset.utils;

import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class ToggleButtonEditor extends javax.swing.DefaultCellEditor
{
	JToggleButton toggleBtn ;
	/**
	 *  Initializes the cell editor with a text field.
	 *
	 *  @param  textField  the text field to be used for editing.
	 */
	private ToggleButtonEditor( JTextField textField)
	{
		super( textField );
	}


	/**
	 *  Constructs a new cell editor.
	 */
	public ToggleButtonEditor()
	{
		this( new JTextField() );

		toggleBtn = new JToggleButton( );
		toggleBtn.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2), toggleBtn.getBorder() ) );
		editorComponent = toggleBtn;
		delegate = new DefaultCellEditor.EditorDelegate( )
		{
			public void setValue( Object value )
			{
				boolean selected = false;
				// A Boolean is used as is; a String counts as pressed only when it is exactly
				// "true", so "TRUE" or null shows unpressed.
				if( value instanceof Boolean)
					selected = ((Boolean)value).booleanValue();
				else if( value instanceof String)
					selected = value.equals("true");
				toggleBtn.setSelected( selected );
			}

			public boolean isCellEditable( EventObject anEvent )
			{
				return  true;
			}

			public Object getCellEditorValue( )
			{
				return Boolean.valueOf( toggleBtn.isSelected() );
			}
		};
		// The delegate as item listener stops editing on each toggle, committing the value at
		// once.
		toggleBtn.addItemListener( delegate );
	}
}
