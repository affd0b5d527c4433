/* Stand-in for the pipeline configuration program's tax group editor: the editor over the columns of IntTaxGroup. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.FramePanel;

public class TaxGroupFramePanel extends FramePanel {
    public TaxGroupFramePanel() {
        super(IntTaxGroup.class);
    }
}
