/* Stand-in for the pipeline configuration library's module of tariffs (rate plans, price models, calendars, special day rates, service class groups, SLAs), written from this program's callers. */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class TariffModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.tariff";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"RATEPLAN", RateplanFramePanel.class, IntRateplan.class},
            {"CALENDAR", CalendarFramePanel.class, CalendarFramePanel.Item.class},
            {"SPECIALDAYRATE", SpecialDayRateFramePanel.class, SpecialDayRateFramePanel.Item.class},
            {"RSCGROUP", RSCGroupFramePanel.class, RSCGroupFramePanel.Item.class},
            {"USCGROUP", USCGroupFramePanel.class, USCGroupFramePanel.Item.class},
            {"SLA", SLAFramePanel.class, SLAFramePanel.Item.class}
        };
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {PriceModelMainPanel.Item.class};
    }
}
