/* Stand-in for the pipeline configuration library's module of miscellaneous settings (taxes, revenue groups, GL accounts, currencies, EDR fields, pipelines, sequence checks, brands, segments), written from this program's callers. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.SmaccModuleInfo;

public class MiscModuleInfo extends SmaccModuleInfo {
    @Override
    protected String getModuleName() {
        return "int.smacc.db.misc";
    }

    @Override
    protected Object[][] getPanels() {
        return new Object[][] {
            {"TAXGROUP", TaxGroupFramePanel.class, IntTaxGroup.class},
            {"TAXCODE", TaxCodeFramePanel.class, TaxCodeFramePanel.Item.class},
            {"REVENUEGROUP", RevenueGroupFramePanel.class, RevenueGroupFramePanel.Item.class},
            {"GLACCOUNT", GLAccountFramePanel.class, GLAccountFramePanel.Item.class},
            {"EDRCDESC", EdrCDescFramePanel.class, IntEdrCField.class},
            {"PIPELINE", PipelineFramePanel.class, PipelineFramePanel.Item.class},
            {"SEQCHECK", SeqCheckFramePanel.class, SeqCheckFramePanel.Item.class},
            {"SYSTEMBRAND", SystemBrandFramePanel.class, SystemBrandFramePanel.Item.class},
            {"SEGMENT", SegmentFramePanel.class, SegmentFramePanel.Item.class}
        };
    }

    @Override
    protected Class[] getOtherBOClasses() {
        return new Class[] {IntCurrency.class};
    }
}
