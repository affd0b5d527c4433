/* Stand-in for the pipeline configuration program's discount model selector list (IntDiscountModelSelector rows, edited in DiscountModelSelectorFramePanel). */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.ListPanel;

public class DiscountModelSelectorListPanel extends ListPanel {
    public DiscountModelSelectorListPanel() {
        super(IntDiscountModelSelector.class, DiscountModelSelectorFramePanel.class, null, null);
    }
}
