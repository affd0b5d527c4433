/* Stand-in for the pipeline configuration program's discount rule editor: the rule's columns, and its discount steps on a second tab. */
package com.solution42.intsmacc.db.discount;

import com.portal.app.pc.smacc.discount.DiscountStepFramePanel;
import com.solution42.intsmacc.db.util.AttributeEditPanel;
import com.solution42.intsmacc.db.util.ListPanel;
import com.solution42.intsmacc.db.util.TabbedFramePanel;

public class DiscountRuleFramePanel extends TabbedFramePanel {
    public static class Steps extends ListPanel {
        public Steps() {
            super(IntDiscountStep.class, DiscountStepFramePanel.class, "discountruleColumn", "discountruleColumn");
        }
    }

    public DiscountRuleFramePanel() {
        setEditPanel(new AttributeEditPanel(IntDiscountRule.class));
    }

    public Class[] getTabPanels() {
        return new Class[] {Steps.class};
    }
}
