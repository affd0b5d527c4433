/* Stand-in for the pipeline configuration library's change set record lock (table ifw_cslock): a row (table name and record id, the row's key as a where clause) that a change set edits and other change sets may not; written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class CSLock extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(CSLock.class, false,
            new JsaAttributeMapRecord("changesetid", Integer.class),
            new JsaAttributeMapRecord("tablename", String.class, true, null),
            new JsaAttributeMapRecord("recordid", String.class, true, null));

    @Override
    public String getTablename() {
        return "ifw_cslock";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public String getTablenameColumn() {
        return (String) getValue("tablename");
    }

    public String getRecordidColumn() {
        return (String) getValue("recordid");
    }
}
