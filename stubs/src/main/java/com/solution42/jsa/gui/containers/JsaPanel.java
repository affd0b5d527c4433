/* Stand-in for the pipeline framework's panel, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import javax.swing.JPanel;

public class JsaPanel extends JPanel {
}
