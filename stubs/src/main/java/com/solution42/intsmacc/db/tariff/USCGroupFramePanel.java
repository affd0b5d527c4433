/* Stand-in for the pipeline configuration program's usage scenario group editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class USCGroupFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public USCGroupFramePanel() {
        super(Item.class);
    }
}
