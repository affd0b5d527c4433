/* Stand-in for the pipeline configuration program's time zone editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.time;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class TimeZoneFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public TimeZoneFramePanel() {
        super(Item.class);
    }
}
