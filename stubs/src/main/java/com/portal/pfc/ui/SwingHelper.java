/* Stand-in for the widget library's Swing helpers: gives a row of buttons one common size, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JComponent;

public class SwingHelper {
    /** Sets every button's preferred, minimum and maximum size to the largest preferred size among them. */
    public static void setPreferredButtonSize(List buttons) {
        Dimension size = new Dimension();
        for (Object b : buttons) {
            Dimension d = ((JComponent) b).getPreferredSize();
            size.width = Math.max(size.width, d.width);
            size.height = Math.max(size.height, d.height);
        }
        for (Object b : buttons) {
            ((JComponent) b).setPreferredSize(size);
            ((JComponent) b).setMinimumSize(size);
            ((JComponent) b).setMaximumSize(size);
        }
    }
}
