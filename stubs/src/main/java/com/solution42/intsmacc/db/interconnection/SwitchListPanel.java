/* Stand-in for the pipeline configuration program's list of a network operator's switches: code/name rows (ifw_config_item) of the operator. */
package com.solution42.intsmacc.db.interconnection;

import com.solution42.intsmacc.db.util.IntConfigItem;
import com.solution42.intsmacc.db.util.ListPanel;

public class SwitchListPanel extends ListPanel {
    public static class Item extends IntConfigItem {
    }

    public SwitchListPanel() {
        super(Item.class, null, "keyString", "parentColumn");
    }
}
