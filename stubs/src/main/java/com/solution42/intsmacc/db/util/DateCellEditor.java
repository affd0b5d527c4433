/* Stand-in for the pipeline configuration library's date cell editor: edits a cell in a date field and keeps the editor open while its input is no date; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.fields.JsaDateField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class DateCellEditor extends DefaultCellEditor {
    private final JsaDateField field;

    public DateCellEditor(JsaDateField field) {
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
