/* Stand-in for the pipeline configuration library's module of time (time models, zones, intervals, day codes), written from this program's callers. */
package com.solution42.intsmacc.db.time;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class TimeModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.time";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"TIMEMODEL", TimeModelEditorFramePanel.class, TimeModelEditorFramePanel.Item.class},
            {"TIMEZONE", TimeZoneFramePanel.class, TimeZoneFramePanel.Item.class},
            {"TIMEINTERVAL", TimeIntervalFramePanel.class, TimeIntervalFramePanel.Item.class},
            {"DAYCODE", DaycodeFramePanel.class, DaycodeFramePanel.Item.class}
        };
    }
}
