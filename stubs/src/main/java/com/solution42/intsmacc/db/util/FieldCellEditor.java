/* Stand-in helper of the pipeline configuration library's cell editors: edits a cell in a framework text field and keeps the editor open while its input is invalid; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.fields.JsaTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

class FieldCellEditor extends DefaultCellEditor {
    private final JsaTextField field;

    FieldCellEditor(JsaTextField field) {
        super(field);
        this.field = field;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setElementValue(value);
        return c;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getElementValue();
    }

    @Override
    public boolean stopCellEditing() {
        return field.areYouValid() && super.stopCellEditing();
    }
}
