/* Stand-in for the pipeline configuration program's discount master editor: the code/name editor over its rows (ifw_config_item). */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.IntConfigItem;

public class DiscountMasterFramePanel extends FramePanel {
    public static class Item extends IntConfigItem {
    }

    public DiscountMasterFramePanel() {
        super(Item.class);
    }
}
