/* Stand-in for the pipeline configuration library's module of aggregation (scenarios, classes, class items), written from this program's callers. */
package com.solution42.intsmacc.db.aggregate;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class AggregateModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.aggregate";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"SCENARIO", ScenarioFramePanel.class, ScenarioFramePanel.Item.class},
            {"CLASS", ClassFramePanel.class, ClassFramePanel.Item.class},
            {"CLASSITEM", ClassItemFramePanel.class, ClassItemFramePanel.Item.class}
        };
    }
}
