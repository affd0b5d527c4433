/* Stand-in for the pipeline configuration library's service code map (table ifw_servicecode_map): the extended service codes of an internal service code; written from this program's callers. */
package com.solution42.intsmacc.db.mapping;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntServicecodeMap extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntServicecodeMap.class, true,
            new JsaAttributeMapRecord("int_servicecode", String.class, true, null),
            new JsaAttributeMapRecord("ext_servicecode", String.class, true, null),
            new JsaAttributeMapRecord("name", String.class));

    /** The internal service code is the link to the service, set by the service's list of codes. */
    @Override
    public boolean isShownColumn(JsaAttributeMapRecord column) {
        return super.isShownColumn(column) && !"int_servicecode".equals(column.getColumn());
    }

    @Override
    public String getTablename() {
        return "ifw_servicecode_map";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getExt_servicecodeColumn() {
        return (String) getValue("ext_servicecode");
    }
}
