/* Stand-in for the pipeline configuration program's charge share model editor: the editor over the columns of IntChargeShareModel. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.FramePanel;

public class ChargeShareModelFramePanel extends FramePanel {
    public ChargeShareModelFramePanel() {
        super(IntChargeShareModel.class);
    }
}
