/* Stand-in for the pipeline configuration program's list of a network operator's interconnection product rates: code/name rows (ifw_config_item) of the operator. */
package com.solution42.intsmacc.db.interconnection;

import com.solution42.intsmacc.db.util.IntConfigItem;
import com.solution42.intsmacc.db.util.ListPanel;

public class ICProductRateListPanel extends ListPanel {
    public static class Item extends IntConfigItem {
    }

    public ICProductRateListPanel() {
        super(Item.class, null, "keyString", "parentColumn");
    }
}
