/* Stand-in for the pipeline configuration library's module of interconnection and roaming (network operators and models, products, points of interconnection), written from this program's callers. */
package com.solution42.intsmacc.db.interconnection;

import com.portal.app.pc.smacc.networkoperator.NetworkOperatorFramePanel;
import com.solution42.intsmacc.db.SmaccModuleInfo;

public class InterconnectionModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.interconnection";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"NETWORKOPERATOR", NetworkOperatorFramePanel.class, IntNetworkOperator.class},
            {"NETWORKMODEL", NetworkModelFramePanel.class, NetworkModelFramePanel.Item.class},
            {"ICPRODUCT", ICProductFramePanel.class, ICProductFramePanel.Item.class},
            {"POI", POIFramePanel.class, POIFramePanel.Item.class}
        };
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {NOBillRunListPanel.Item.class, SwitchListPanel.Item.class, NOProductListPanel.Item.class,
            ICProductRateListPanel.Item.class, CiberOccListPanel.Item.class, FilterTablePanel.Item.class,
            BillRunCloseCyclePanel.Item.class};
    }
}
