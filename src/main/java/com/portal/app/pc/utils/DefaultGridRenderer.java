package com.portal.app.pc.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 * One label instance paints every cell. Each call resets border, colors and text, so nothing
 * carries over from the previous cell.
 */
public class DefaultGridRenderer extends JLabel implements GridRenderer {

	private static final Border margin = BorderFactory.createEmptyBorder(0, 2, 0, 0);

	// first argument: 0 = raised, 1 = lowered
	private static final Border sbRaised = new CompoundBorder(new SelectableGridCellBorder(
			0, Color.white, UIManager.getColor("Label.background")), margin);
	private static final Border sbLowered = new CompoundBorder(new SelectableGridCellBorder(
			1, Color.white, UIManager.getColor("Label.background")), margin);

	private static Color mscSelectionBackground;
	private static Color mscSelectionForeground;
	private static Color mscBackground;
	private static Color mscForeground;
    private static Color mscConflictBackground;

	private static String mConflictString = "!";

	// --------------------------------------------------------------------
	public DefaultGridRenderer() {

		setOpaque(true);
		setBorder(sbRaised);
		setVerticalAlignment(SwingConstants.TOP);
		setHorizontalAlignment(SwingConstants.LEFT);
		setPreferredSize(new Dimension(29, 28));
		setMinimumSize(new Dimension(29, 28));

		// These colors are static and reassigned by every construction, so all instances share the
		// latest values.
		mscSelectionBackground = UIManager.getColor("List.selectionBackground");
		mscSelectionForeground = UIManager.getColor("List.selectionForeground");
		// Read before any setBackground call, so these are the label's look-and-feel defaults.
		mscBackground = this.getBackground();
		mscForeground = this.getForeground();
        mscConflictBackground = Color.red;
	}

	// --------------------------------------------------------------------
	/**
	 * Returns the background color used as a backdrop for the grid.
	 */
	public Color getBackdrop() {

		return mscBackground;
	}

	// --------------------------------------------------------------------
	/**
	 * Returns the component answering this model for a particular cell.
	 * 
	 * @param comp
	 *            The component committing the drawing operation
	 * @param selectedCell
	 *            The value of the cell being drawn
	 * @param isSelected
	 *            True if the cell is selected
	 * @param isConflict
	 *            True if the cell is in conflict
	 * @param hasFocus
	 *            True if the grid has the focus
	 */
	public Component getGridRendererComponent(JComponent comp, Object selectedCell, boolean isSelected, boolean isConflict,
			boolean hasFocus) {

		// selectedCell must not be null.
		String text = selectedCell.toString();

		// Conflict takes precedence over selection.
		if (isConflict) {
			// If this is a conflict cell, then add an error indicator to the number and return an
            // error type of border.
			text += mConflictString;
			setBorder(sbLowered);
            setBackground(mscConflictBackground);
            setForeground(mscSelectionForeground);
		} else if (isSelected) {
			// Otherwise if selected, then depress the border.
    		setBorder(sbLowered);
			setBackground(mscSelectionBackground);
			// Without focus, a selected cell keeps the normal text color.
			setForeground(hasFocus ? mscSelectionForeground : mscForeground);
		} else {
			// Otherwise, create a raised border for the cell.
    		setBorder(sbRaised);
			setBackground(mscBackground);
			setForeground(mscForeground);
		}

		setText(text);
		return this;
	}

}
