/* Stand-in for the pipeline configuration program's usage class editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.mapping;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class UsageclassFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public UsageclassFramePanel() {
        super(Item.class);
    }
}
