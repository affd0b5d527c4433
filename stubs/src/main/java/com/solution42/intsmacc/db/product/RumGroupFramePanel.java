/* Stand-in for the pipeline configuration program's RUM group editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.product;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class RumGroupFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public RumGroupFramePanel() {
        super(Item.class);
    }
}
