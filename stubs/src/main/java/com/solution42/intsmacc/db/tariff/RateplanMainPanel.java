/* Stand-in for the pipeline configuration program's rate plan list (IntRateplan rows, edited in RateplanFramePanel). */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.ListPanel;

public class RateplanMainPanel extends ListPanel {
    public RateplanMainPanel() {
        this(true);
    }

    /** editable false: a list to choose from, whose rows can only be viewed. */
    public RateplanMainPanel(boolean editable) {
        super(IntRateplan.class, RateplanFramePanel.class, null, null);
        setReadOnly(!editable);
    }
}
