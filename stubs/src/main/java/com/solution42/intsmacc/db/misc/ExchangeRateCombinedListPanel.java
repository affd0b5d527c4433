/* Stand-in for the pipeline configuration program's currency list (IntCurrency rows). */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.ListPanel;

public class ExchangeRateCombinedListPanel extends ListPanel {
    public ExchangeRateCombinedListPanel() {
        super(IntCurrency.class, null, null, null);
    }
}
