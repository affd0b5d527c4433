/* Stand-in for the pipeline configuration library's EDR container field description (table ifw_edrc_field): field name and value type (String, Integer, Decimal, Date, Block); written from this program's callers. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntEdrCField extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntEdrCField.class, false,
            new JsaAttributeMapRecord("field_name", String.class, true, null),
            new JsaAttributeMapRecord("type", String.class),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_edrc_field";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getField_nameColumn() {
        return (String) getValue("field_name");
    }

    public String getTypeColumn() {
        return (String) getValue("type");
    }
}
