package com.portal.app.pc.utils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Interface for a "grid".
 */
public interface GridRenderer
{
	/**
	 * Returns a component suitable for rendering a simple "grid".  This is used in conjunction with an interface
	 * providing the implementation for where the "grid" occurs versus the actual rendering.
     * @param list
     * @param value
     * @param selected
     * @param leadSelection
     * @param row
     * @return getGridRendererComponent
	 */
	public Component getGridRendererComponent(JComponent list, Object value, boolean selected, boolean leadSelection, boolean row);
	/**
	 * Returns the color to paint the empty area below grid.
     * @return backdrop
	 */
	public Color getBackdrop();
}
