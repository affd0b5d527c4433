/* Stand-in for the pipeline configuration program's selector rule list (IntSelectorRule rows, edited in this program's SelectorRuleFramePanel). */
package com.solution42.intsmacc.db.modelselector;

import com.portal.app.pc.smacc.modelselector.SelectorRuleFramePanel;
import com.solution42.intsmacc.db.util.ListPanel;

public class SelectorRuleListPanel extends ListPanel {
    public SelectorRuleListPanel() {
        super(IntSelectorRule.class, SelectorRuleFramePanel.class, null, null);
    }
}
