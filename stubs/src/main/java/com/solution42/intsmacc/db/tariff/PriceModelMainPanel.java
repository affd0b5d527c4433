/* Stand-in for the pipeline configuration program's price model list: code/name rows (ifw_config_item). */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.IntConfigItem;
import com.solution42.intsmacc.db.util.ListPanel;

public class PriceModelMainPanel extends ListPanel {
    public static class Item extends IntConfigItem {
    }

    public PriceModelMainPanel() {
        super(Item.class, null, null, null);
    }
}
