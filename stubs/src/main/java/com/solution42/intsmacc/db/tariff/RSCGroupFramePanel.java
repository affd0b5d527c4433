/* Stand-in for the pipeline configuration program's rate service class group editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class RSCGroupFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public RSCGroupFramePanel() {
        super(Item.class);
    }
}
