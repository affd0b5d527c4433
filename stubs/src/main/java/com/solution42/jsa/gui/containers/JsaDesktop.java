/* Stand-in for the pipeline framework's desktop: the pane its own frames open in, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import javax.swing.JDesktopPane;

public class JsaDesktop extends JDesktopPane {
}
