/* Stand-in for the pipeline configuration library's module of products (services, units, RUMs, resources, reference maps), written from this program's callers. */
package com.solution42.intsmacc.db.product;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class ProductModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.product";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"SERVICE", ServiceFramePanel.class, IntService.class},
            {"UOM", UomFramePanel.class, UomFramePanel.Item.class},
            {"RUM", RumFramePanel.class, RumFramePanel.Item.class},
            {"RUMGROUP", RumGroupFramePanel.class, RumGroupFramePanel.Item.class},
            {"RESOURCE", ResourceFramePanel.class, ResourceFramePanel.Item.class},
            {"REFMAP", RefMapFramePanel.class, RefMapFramePanel.Item.class}
        };
    }
}
