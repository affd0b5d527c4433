/* Stand-in for the pipeline configuration program's APN group editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.zone;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class APNGroupFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public APNGroupFramePanel() {
        super(Item.class);
    }
}
