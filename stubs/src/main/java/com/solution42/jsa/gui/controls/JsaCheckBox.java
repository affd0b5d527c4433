/* Stand-in for the pipeline framework's check box: a flag input bound to a business object attribute (stored as 1/0 or true/false), written from this program's callers. */
package com.solution42.jsa.gui.controls;

import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

import javax.swing.JCheckBox;

public class JsaCheckBox extends JCheckBox implements JsaManageableGuiElement {
    private String className;
    private String attributeName;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setElementValue(Object value) {
        setSelected(value instanceof Boolean ? (Boolean) value
                : value instanceof Number ? ((Number) value).intValue() != 0
                : value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString())));
    }

    public Object getElementValue() {
        return isSelected();
    }

    @Override
    public Object valueOf(com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject bo) {
        Object v = bo.getAttributeValue(attributeName);
        return v instanceof Number ? ((Number) v).intValue() != 0 : v == null ? Boolean.FALSE : v;
    }

    public void setReadOnly(boolean readOnly) {
        setEnabled(!readOnly);
    }
}
