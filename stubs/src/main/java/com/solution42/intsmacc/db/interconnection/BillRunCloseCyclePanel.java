/* Stand-in for the pipeline configuration program's bill runs to close: a list of code/name rows (ifw_config_item), read when shown. */
package com.solution42.intsmacc.db.interconnection;

import com.solution42.intsmacc.db.util.IntConfigItem;
import com.solution42.intsmacc.db.util.ListPanel;

public class BillRunCloseCyclePanel extends ListPanel {
    public static class Item extends IntConfigItem {
    }

    public BillRunCloseCyclePanel() {
        super(Item.class, null, null, null);
    }
}
