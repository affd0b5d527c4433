/* Stand-in for the pipeline configuration program's reference map editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.product;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class RefMapFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public RefMapFramePanel() {
        super(Item.class);
    }
}
