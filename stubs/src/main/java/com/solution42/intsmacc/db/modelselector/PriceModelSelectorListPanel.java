/* Stand-in for the pipeline configuration program's price model selector list (IntPriceModelSelector rows). */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.ListPanel;

public class PriceModelSelectorListPanel extends ListPanel {
    public PriceModelSelectorListPanel() {
        super(IntPriceModelSelector.class, null, null, null);
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }
}
