/* Stand-in for the pipeline configuration library's change set reference (table ifw_csreference): a row (table name and record id) that the rows of a change set refer to; written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class CSReference extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(CSReference.class, false,
            new JsaAttributeMapRecord("changesetid", Integer.class, true, null),
            new JsaAttributeMapRecord("tablename", String.class, true, null),
            new JsaAttributeMapRecord("recordid", String.class, true, null));

    @Override
    public String getTablename() {
        return "ifw_csreference";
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

    public void setTablenameColumn(String table) {
        setValue("tablename", table);
    }

    public void setRecordidColumn(String recordId) {
        setValue("recordid", recordId);
    }
}
