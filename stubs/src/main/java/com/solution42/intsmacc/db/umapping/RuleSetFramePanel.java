/* Stand-in for the pipeline configuration program's mapping rule set editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.umapping;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class RuleSetFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public RuleSetFramePanel() {
        super(Item.class);
    }
}
