/* Stand-in for the pipeline configuration library's double cell editor: edits a cell in a number field and keeps the editor open while its input is no number; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.fields.JsaNumberField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class DoubleCellEditor extends DefaultCellEditor {
    private final JsaNumberField field;

    public DoubleCellEditor(JsaNumberField field) {
        super(field);
        this.field = field;
        field.setFieldType(JsaNumberField.DECIMAL);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setElementValue(value);
        return c;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getComponentValue();
    }

    @Override
    public boolean stopCellEditing() {
        return field.areYouValid() && super.stopCellEditing();
    }
}
