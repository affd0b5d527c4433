/* Stand-in for the pipeline configuration library's editors of lists this program only opens: one field per shown column of a business object class, plus its history; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.controls.JsaCheckBox;
import com.solution42.jsa.gui.fields.JsaDateField;
import com.solution42.jsa.gui.fields.JsaNumberField;
import com.solution42.jsa.gui.fields.JsaTextField;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttributeEditPanel extends GeneralEditBasePanel {
    /** Fields of key columns without sequence: editable only while the object is new. */
    private final List<Component> keyFields = new ArrayList<>();

    public AttributeEditPanel(Class boClass) {
        super(boClass);
        IntBusinessObject template = (IntBusinessObject) Tools.newInstance(boClass);
        for (JsaAttributeMapRecord column : template.columns()) {
            if (template.isShownColumn(column)) {
                Component field = fieldFor(column);
                if (column.isKey()) {
                    keyFields.add(field);
                }
                addDescription(new FieldAttributeMapRecord(column.getAttribute(), column.getColumn().toUpperCase(), 0, field,
                        false, null));
            }
        }
        if (template.getColumnMap().getColumnRecord("entrydate") != null) {
            JsaTextField history = new JsaTextField();
            history.setColumns(30);
            addDescription(new FieldAttributeMapRecord("historyString", "HISTORY", 0, history, true, null));
        }
    }

    private static Component fieldFor(JsaAttributeMapRecord column) {
        Class<?> type = column.getType();
        if (type == Boolean.class) {
            return new JsaCheckBox();
        }
        if (type == Date.class) {
            return new JsaDateField();
        }
        if (Number.class.isAssignableFrom(type)) {
            JsaNumberField number = new JsaNumberField();
            number.setColumns(12);
            number.setFieldType(type == Double.class || type == BigDecimal.class ? JsaNumberField.DECIMAL : JsaNumberField.INTEGER);
            number.setMandatory(column.isKey());
            return number;
        }
        if ("name".equals(column.getColumn())) {
            return SmaccDBConstants.getNameTextArea();
        }
        JsaTextField text = new JsaTextField();
        text.setColumns(20);
        text.setMandatory(column.isKey() || "code".equals(column.getColumn()));
        return text;
    }

    /** A stored object keeps its key. */
    @Override
    public void setBO(JsaBusinessObject bo) {
        super.setBO(bo);
        for (Component field : keyFields) {
            field.setEnabled(!isReadOnly() && bo != null && bo.isNew());
        }
    }
}
