/* Stand-in for the pipeline configuration library's module of usage mapping (rule sets, rules, iScripts), written from this program's callers. */
package com.solution42.intsmacc.db.umapping;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class UMappingModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.umapping";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"RULESET", RuleSetFramePanel.class, RuleSetFramePanel.Item.class},
            {"RULE", RuleFramePanel.class, RuleFramePanel.Item.class},
            {"ISCRIPT", IScriptFramePanel.class, IScriptFramePanel.Item.class}
        };
    }
}
