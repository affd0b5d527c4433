/* Stand-in for the pipeline configuration program's aggregation scenario editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.aggregate;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class ScenarioFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public ScenarioFramePanel() {
        super(Item.class);
    }
}
