/* Stand-in for the pipeline configuration program's discount model selector editor: the editor over the columns of IntDiscountModelSelector. */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.FramePanel;

public class DiscountModelSelectorFramePanel extends FramePanel {
    public DiscountModelSelectorFramePanel() {
        super(IntDiscountModelSelector.class);
    }
}
