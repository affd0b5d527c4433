/* Stand-in for the pipeline framework's text pane: a styled text component, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import javax.swing.JTextPane;

public class JsaTextPane extends JTextPane {
}
