/* Stand-in for the pipeline data layer's attribute map: the ordered attributes of a business object class (its table columns, or the columns a list shows), written from this program's callers. */
package com.solution42.jsa.modellayer;

import java.util.ArrayList;
import java.util.List;

public class JsaAttributeMap {
    private final String className;
    private final JsaAttributeMapRecord[] records;

    public JsaAttributeMap(String className, JsaAttributeMapRecord[] records) {
        this.className = className;
        this.records = records;
    }

    public String getClassName() {
        return className;
    }

    public int size() {
        return records.length;
    }

    public JsaAttributeMapRecord getRecord(int index) {
        return records[index];
    }

    public JsaAttributeMapRecord[] getRecords() {
        return records.clone();
    }

    /** The record of a table column (any case), or null. */
    public JsaAttributeMapRecord getColumnRecord(String column) {
        for (JsaAttributeMapRecord r : records) {
            if (r.getColumn() != null && r.getColumn().equalsIgnoreCase(column)) {
                return r;
            }
        }
        return null;
    }

    public List<JsaAttributeMapRecord> getKeyRecords() {
        List<JsaAttributeMapRecord> keys = new ArrayList<>();
        for (JsaAttributeMapRecord r : records) {
            if (r.isKey()) {
                keys.add(r);
            }
        }
        return keys;
    }
}
