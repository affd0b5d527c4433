/* Stand-in for the pipeline configuration program's discount model editor: the editor over the columns of IntDiscountModel. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.FramePanel;

public class DiscountModelFramePanel extends FramePanel {
    public DiscountModelFramePanel() {
        super(IntDiscountModel.class);
    }
}
