/* Stand-in for the pipeline framework's scroll pane, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JsaScrollPane extends JScrollPane {
    public JsaScrollPane(Component view) {
        super(view);
    }
}
