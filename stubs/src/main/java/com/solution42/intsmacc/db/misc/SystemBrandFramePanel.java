/* Stand-in for the pipeline configuration program's system brand editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class SystemBrandFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public SystemBrandFramePanel() {
        super(Item.class);
    }
}
