/* Stand-in for the pipeline configuration library's rate plan (table ifw_rateplan), written from this program's callers. */
package com.solution42.intsmacc.db.tariff;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntRateplan extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntRateplan.class, true,
            new JsaAttributeMapRecord("rateplan", Integer.class, true, "ifw_seq_rateplan"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_rateplan";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }
}
