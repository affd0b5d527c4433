/* Stand-in for the pipeline configuration program's iScript editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.umapping;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class IScriptFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public IScriptFramePanel() {
        super(Item.class);
    }
}
