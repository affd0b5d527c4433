/* Stand-in for the widget library's status bar: the strip along the bottom of the main window, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
    public StatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
    }
}
