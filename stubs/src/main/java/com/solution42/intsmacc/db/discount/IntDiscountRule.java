/* Stand-in for the pipeline configuration library's discount rule (table ifw_discountrule), the owner of discount steps; written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntDiscountRule extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntDiscountRule.class, true,
            new JsaAttributeMapRecord("discountrule", Integer.class, true, "ifw_seq_discountrule"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_discountrule";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public Integer getDiscountruleColumn() {
        return (Integer) getValue("discountrule");
    }
}
