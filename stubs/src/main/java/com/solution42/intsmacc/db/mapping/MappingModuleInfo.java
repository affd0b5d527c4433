/* Stand-in for the pipeline configuration library's module of mappings (mapping groups, usage classes and types, social numbers, destinations, service codes), written from this program's callers. */
package com.solution42.intsmacc.db.mapping;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class MappingModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.mapping";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"MAPGROUP", MapGroupFramePanel.class, MapGroupFramePanel.Item.class},
            {"USAGECLASS", UsageclassFramePanel.class, UsageclassFramePanel.Item.class},
            {"USAGETYPE", UsagetypeFramePanel.class, UsagetypeFramePanel.Item.class},
            {"SOCIALNUMBER", SocialnumberFramePanel.class, SocialnumberFramePanel.Item.class},
            {"DESTINATIONDESC", DestinationDescFramePanel.class, DestinationDescFramePanel.Item.class}
        };
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {IntServicecodeMap.class};
    }
}
