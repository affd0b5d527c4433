/* Stand-in for the pipeline configuration library's service (table ifw_service): a pipeline service code and the realtime service type it stands for; written from this program's callers. */
package com.solution42.intsmacc.db.product;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntService extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntService.class, true,
            new JsaAttributeMapRecord("servicecode", String.class, true, null),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("pin_servicetype", String.class));

    @Override
    public String getTablename() {
        return "ifw_service";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getServicecodeColumn() {
        return (String) getValue("servicecode");
    }
}
