/* Stand-in for the pipeline configuration library's combo box cell editor: lets a Preparator set the row's choices before editing; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

public class ComboBoxCellEditor extends DefaultCellEditor {
    private final Preparator preparator;

    public ComboBoxCellEditor(JComboBox comboBox, Preparator preparator) {
        super(comboBox);
        this.preparator = preparator;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        preparator.prepareComponent(row, column);
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
