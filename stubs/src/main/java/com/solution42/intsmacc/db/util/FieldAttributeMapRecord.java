/* Stand-in for the pipeline configuration library's edit panel field description: the business object attribute a field shows, its label text key, and the method giving a combo box its choices; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import java.awt.Component;
import java.lang.reflect.Method;

public class FieldAttributeMapRecord {
    private final String attributeName;
    private final String labelValue;
    private final Component field;
    private final boolean readOnly;
    private final Method listMethod;

    /**
     * attributeName: property such as "codeColumn"; labelValue: text key in section "int.smacc.db";
     * length: the attribute's size (the fields carry their own limits); readOnly: the field is
     * never editable; listMethod: a method of the business object returning the choices
     * (ComboBoxModel or List) of a combo box field, or null.
     */
    public FieldAttributeMapRecord(String attributeName, String labelValue, int length, Component field, boolean readOnly,
            Method listMethod) {
        this.attributeName = attributeName;
        this.labelValue = labelValue;
        this.field = field;
        this.readOnly = readOnly;
        this.listMethod = listMethod;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public Component getField() {
        return field;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public Method getListMethod() {
        return listMethod;
    }
}
