/* Stand-in for the pipeline configuration library's currency (table ifw_currency), written from this program's callers. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntCurrency extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntCurrency.class, true,
            new JsaAttributeMapRecord("currency", String.class, true, null),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_currency";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** Choices show the currency code. */
    @Override
    public String toString() {
        return String.valueOf(getValue("currency"));
    }
}
