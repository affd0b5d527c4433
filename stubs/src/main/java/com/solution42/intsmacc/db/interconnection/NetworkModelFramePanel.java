/* Stand-in for the pipeline configuration program's network model editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.interconnection;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class NetworkModelFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public NetworkModelFramePanel() {
        super(Item.class);
    }
}
