/* Stand-in for the widget library's multi-line label: read-only text that wraps at word boundaries, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea {
    public MultiLineLabel() {
        this(null);
    }

    public MultiLineLabel(String text) {
        this(text, 0, 0);
    }

    /** Sized for the given number of columns and rows of text. */
    public MultiLineLabel(String text, int columns, int rows) {
        super(text, rows, columns);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
