/* Stand-in for the pipeline configuration library's change set state transition (table ifw_csstate): from a state to a next state, by an action (MANUAL transitions are offered to the user); written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class CSState extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(CSState.class, false,
            new JsaAttributeMapRecord("currentstate", String.class, true, null),
            new JsaAttributeMapRecord("nextstate", String.class, true, null),
            new JsaAttributeMapRecord("action", String.class));

    @Override
    public String getTablename() {
        return "ifw_csstate";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getCurrentstateColumn() {
        return (String) getValue("currentstate");
    }

    public String getNextstateColumn() {
        return (String) getValue("nextstate");
    }

    public String getActionColumn() {
        return (String) getValue("action");
    }
}
