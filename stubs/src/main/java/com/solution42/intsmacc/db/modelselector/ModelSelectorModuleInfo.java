/* Stand-in for the pipeline configuration library's module of model selectors (discount and price model selectors, selector rules), written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

import com.portal.app.pc.smacc.modelselector.SelectorRuleFramePanel;
import com.solution42.intsmacc.db.SmaccModuleInfo;

public class ModelSelectorModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.modelselector";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"DISCOUNTMODELSELECTOR", DiscountModelSelectorFramePanel.class, IntDiscountModelSelector.class},
            {"SELECTORRULE", SelectorRuleFramePanel.class, IntSelectorRule.class}
        };
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {IntPriceModelSelector.class, IntSelectorDetail.class, IntSelectorRuleLink.class};
    }
}
