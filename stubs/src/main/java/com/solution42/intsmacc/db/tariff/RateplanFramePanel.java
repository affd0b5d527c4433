/* Stand-in for the pipeline configuration program's rate plan editor: the editor over the columns of IntRateplan. */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.FramePanel;

public class RateplanFramePanel extends FramePanel {
    public RateplanFramePanel() {
        super(IntRateplan.class);
    }
}
