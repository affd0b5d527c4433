/* Stand-in for the pipeline configuration library's date cell editor: edits a cell in a date field and keeps the editor open while its input is no date; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.fields.JsaDateField;

public class DateCellEditor extends FieldCellEditor {
    public DateCellEditor(JsaDateField field) {
        super(field);
    }
}
