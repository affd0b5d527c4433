/* Stand-in for the widget library's section border: a shaded rule of settable thickness along a section's top edge, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

public class PSectionBorder extends AbstractBorder {
    private int mThickness = 1;

    public void setThickness(int thickness) {
        mThickness = thickness;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(UIManager.getColor("controlShadow"));
        g.fillRect(x, y, width, mThickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(mThickness, 0, 0, 0);
        return insets;
    }
}
