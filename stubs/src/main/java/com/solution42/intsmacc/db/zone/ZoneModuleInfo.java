/* Stand-in for the pipeline configuration library's module of zoning (zone and geographical models, APN groups, impact categories), written from this program's callers. */
package com.solution42.intsmacc.db.zone;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class ZoneModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.zone";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"ZONEMODEL", ZoneModelFramePanel.class, ZoneModelFramePanel.Item.class},
            {"GEOMODEL", GeographicalModelFramePanel.class, GeographicalModelFramePanel.Item.class},
            {"APNGROUP", APNGroupFramePanel.class, APNGroupFramePanel.Item.class},
            {"IMPACTCATEGORY", ImpactCategoryFramePanel.class, ImpactCategoryFramePanel.Item.class}
        };
    }
}
