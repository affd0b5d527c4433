/* Stand-in for the pipeline configuration library's tax group (table ifw_taxgroup), written from this program's callers. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntTaxGroup extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntTaxGroup.class, true,
            new JsaAttributeMapRecord("taxgroup", String.class, true, null),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_taxgroup";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** Choices show the tax group code. */
    @Override
    public String toString() {
        return String.valueOf(getValue("taxgroup"));
    }
}
