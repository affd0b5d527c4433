/* Stand-in for the pipeline framework's outlook bar event: a module panel of the bar was shown, written from this program's callers. */
package com.solution42.jsa.gui.outlookbar;

import java.awt.Component;
import java.util.EventObject;

public class JsaOutlookBarEvent extends EventObject {
    private final int index;
    private final Component panel;
    private final String groupName;
    private final String panelName;

    public JsaOutlookBarEvent(Object source, int index, Component panel, String groupName, String panelName) {
        super(source);
        this.index = index;
        this.panel = panel;
        this.groupName = groupName;
        this.panelName = panelName;
    }

    public int getIndex() {
        return index;
    }

    public Component getPanel() {
        return panel;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPanelName() {
        return panelName;
    }
}
