/* Stand-in for the pipeline framework's outlook bar event: a module panel of the bar (the source) was shown, written from this program's callers. */
package com.solution42.jsa.gui.outlookbar;

import java.awt.Component;
import java.util.EventObject;

public class JsaOutlookBarEvent extends EventObject {
    /** source shows panel, the index-th entry of group groupName, named panelName. */
    public JsaOutlookBarEvent(Object source, int index, Component panel, String groupName, String panelName) {
        super(source);
    }
}
