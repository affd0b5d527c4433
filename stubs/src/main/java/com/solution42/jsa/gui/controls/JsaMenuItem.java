/* Stand-in for the pipeline framework's menu item, written from this program's callers. */
package com.solution42.jsa.gui.controls;

import javax.swing.JMenuItem;

public class JsaMenuItem extends JMenuItem {
    public JsaMenuItem(String text) {
        super(text);
    }
}
