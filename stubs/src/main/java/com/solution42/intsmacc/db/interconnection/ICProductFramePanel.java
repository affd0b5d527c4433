/* Stand-in for the pipeline configuration program's interconnection product editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.interconnection;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class ICProductFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public ICProductFramePanel() {
        super(Item.class);
    }
}
