/* Stand-in for the pipeline configuration library's double cell editor: edits a cell in a number field and keeps the editor open while its input is no number; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.fields.JsaNumberField;

public class DoubleCellEditor extends FieldCellEditor {
    public DoubleCellEditor(JsaNumberField field) {
        super(field);
        field.setFieldType(JsaNumberField.DECIMAL);
    }
}
