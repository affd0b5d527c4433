/* Stand-in for the pipeline framework's status bar: the framework's status line (the pricing program shows its own), written from this program's callers. */
package com.solution42.jsa.gui.containers;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JsaStatusBar extends JPanel {
    public JsaStatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
    }
}
