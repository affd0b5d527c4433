/*
 * Draws a Boolean cell as a toggle button, reusing this single component for every cell and
 * resetting only its colours and pressed state before returning it.
 */
package com.portal.app.pc.systemfilterset.utils;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellRenderer;

public class ToggleButtonRenderer extends JToggleButton implements TableCellRenderer
{
	public ToggleButtonRenderer()
	{
		super( );
		setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2), getBorder() ) );
		setHorizontalAlignment( JToggleButton.CENTER );
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
	{
		if (isSelected)
		{
			setForeground( table.getSelectionForeground() );
		    super.setBackground( table.getSelectionBackground() );
		}
		else
		{
			setForeground( table.getForeground() );
			setBackground( table.getBackground() );
		}

		// Null shows as unpressed; any non-Boolean value throws ClassCastException.
		boolean selected = value == null ? false : ((Boolean)value).booleanValue();

		setSelected( selected);

		return this;
	}
}
