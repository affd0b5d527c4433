/* Stand-in for the pipeline configuration library's selector detail (table ifw_selector_detail): one EDR field criterion (field, operator, value) of selector rules; tailormade 0 marks plain criteria; written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntSelectorDetail extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntSelectorDetail.class, false,
            new JsaAttributeMapRecord("selector_detail", Integer.class, true, "ifw_seq_selector_detail"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("edr_fld_name", String.class),
            new JsaAttributeMapRecord("operator", String.class),
            new JsaAttributeMapRecord("value", String.class),
            new JsaAttributeMapRecord("tailormade", Integer.class));

    public IntSelectorDetail() {
        setValue("tailormade", 0);
    }

    @Override
    public String getTablename() {
        return "ifw_selector_detail";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getEdr_fld_nameColumn() {
        return (String) getValue("edr_fld_name");
    }

    public void setEdr_fld_nameColumn(String name) {
        setValue("edr_fld_name", name);
    }

    public void setOperatorColumn(String operator) {
        setValue("operator", operator);
    }

    public String getValueColumn() {
        return (String) getValue("value");
    }

    public void setValueColumn(String value) {
        setValue("value", value);
    }
}
