package com.portal.app.pc.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Bevel border THICKNESS pixels wide. RAISED lights the top and left edges; any other type lights
 * the bottom and right.
 */
public class SelectableGridCellBorder implements Border {

	/**
	 * Raised.
	 */
	public static final int RAISED = 0;
	/**
	 * Lowered.
	 */
	public static final int LOWERED = 1;
	
	/**
	 * Width of the border in pixels.
	 */
	public static final int THICKNESS = 1;

	
	/**
	 *  Flag to indicate the bevel type
	 */
	protected int miType = RAISED;

	/**
	 * Color of the highlight
	 */
	protected Color mcHighlight;

	/**
	 * Color of the shadow
	 */
	protected Color mcShadow;

	/**
	 * Creates a bevel border with brightened and darkened variations of
	 * the component's background color.  The lowered bevel type is specified
	 * by default.
	 */
	public SelectableGridCellBorder() {
		// The no-argument form is LOWERED, even though the field starts as RAISED.
		this(LOWERED, null, null);
	}

	/**
	 * Creates a bevel border with brightened and darkened variations of
	 * the component's background color.  Type is specified as
	 * either RAISED or LOWERED.
	 */
	public SelectableGridCellBorder(int type) {
		this(type, null, null);
	}

	/**
	 * Creates the border specifying the type and the
	 * colors to use (highlights and shadow).
	 */
	public SelectableGridCellBorder(int type, Color highlight, Color shadow) {
		this.miType = type;
		this.mcHighlight = highlight;
		this.mcShadow = shadow;
	}

	/**
	 * Returns whether or not the border is opaque.
	 * @see javax.swing.border.Border#isBorderOpaque
	 */
	public boolean isBorderOpaque() {
		return true;
	}

	/**
	 * Returns (int, int, int, int) tuple of the border.
	 * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
	 */
	public Insets getBorderInsets(Component c) {
		return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
	}

	/**
	 * Returns the color used for the highlight.
	 * @param c the component for which this border is being used
	 */
	public Color getHighlightColor(Component c) {
		if(mcHighlight == null) {
			// A null colour is taken from the first component painted and then cached, so later
			// background changes, or other components sharing this border, keep that colour.
			mcHighlight = c.getBackground().brighter();
			}
		return mcHighlight;
	}

	/**
	 * Returns the color used for the shadow.
	 * @param c the component for which this border is being used
	 */
	public Color getShadowColor(Component c) {
		if(mcShadow == null) {
			mcShadow = c.getBackground().darker();
			}
		return mcShadow;
	}

	/**
	 * Picks up the edge colours from <code>c.getBackground()</code>
	 * @see javax.swing.border.Border#paintBorder
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		Color cUp = (miType == RAISED ? getHighlightColor(c) : getShadowColor(c));
		Color cDown = (miType == RAISED ? getShadowColor(c) : getHighlightColor(c));
		int tot = 0;

		// Each pass draws one rectangle inset by one more pixel than the last.
		while(tot < THICKNESS) {
			// Draw upper border
			g.setColor(cUp);
			// The -1 is needed because drawLine includes both endpoints, so width w covers x to
			// x+w-1.
			g.drawLine(x + tot, y + tot, x + width - tot - 1, y + tot);                    // top
			g.drawLine(x + tot, y + tot, x + tot, y + height - tot - 1);                   // left

			// Draw down border
			g.setColor(cDown);
			// Drawn after the upper edges, so the top-right and bottom-left corner pixels take the
			// lower colour.
			g.drawLine(x + width - tot - 1, y + tot, x + width - tot - 1, y + height - tot - 1);   // right
			g.drawLine(x + tot, y + height - tot - 1, x + width - tot - 1, y + height - tot - 1);  // bottom

			tot++;
		}
	}

}
