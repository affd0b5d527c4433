/* Stand-in for the pipeline configuration library's module of discounts (discount and charge share models, rules, steps, balance impacts, masters, triggers), written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.portal.app.pc.smacc.discount.DiscountBalanceImpactFramePanel;
import com.portal.app.pc.smacc.discount.DiscountStepFramePanel;
import com.solution42.intsmacc.db.SmaccModuleInfo;

public class DiscountModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.discount";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"DISCOUNTMODEL", DiscountModelFramePanel.class, IntDiscountModel.class},
            {"CHARGESHAREMODEL", ChargeShareModelFramePanel.class, IntChargeShareModel.class},
            {"DISCOUNTRULE", DiscountRuleFramePanel.class, IntDiscountRule.class},
            {"DISCOUNTSTEP", DiscountStepFramePanel.class, IntDiscountStep.class},
            {"DISCOUNTBALANCEIMPACT", DiscountBalanceImpactFramePanel.class, IntDiscountBalanceImpact.class},
            {"DISCOUNTMASTER", DiscountMasterFramePanel.class, DiscountMasterFramePanel.Item.class},
            {"DISCOUNTTRIGGER", DiscountTriggerFramePanel.class, DiscountTriggerFramePanel.Item.class}
        };
    }
}
