/* Stand-in for the pipeline configuration program's service editor: the service's columns, and its extended service codes (IntServicecodeMap) on a second tab. */
package com.solution42.intsmacc.db.product;

import com.solution42.intsmacc.db.mapping.IntServicecodeMap;
import com.solution42.intsmacc.db.util.AttributeEditPanel;
import com.solution42.intsmacc.db.util.ListPanel;
import com.solution42.intsmacc.db.util.TabbedFramePanel;

public class ServiceFramePanel extends TabbedFramePanel {
    public static class ServiceCodes extends ListPanel {
        public ServiceCodes() {
            super(IntServicecodeMap.class, null, "servicecodeColumn", "int_servicecodeColumn");
        }
    }

    public ServiceFramePanel() {
        setEditPanel(new AttributeEditPanel(IntService.class));
    }

    public Class[] getTabPanels() {
        return new Class[] {ServiceCodes.class};
    }
}
