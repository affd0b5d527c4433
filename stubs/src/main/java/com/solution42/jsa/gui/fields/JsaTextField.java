/* Stand-in for the pipeline framework's text field: a text input bound to a business object attribute, optionally mandatory, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import com.solution42.jsa.gui.JsaValidate;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

import javax.swing.JTextField;

public class JsaTextField extends JTextField implements JsaManageableGuiElement, JsaValidate {
    final JsaFieldSupport support = new JsaFieldSupport();

    /** A field without a column count is at least eight columns wide, so that its input stays readable. */
    @Override
    public java.awt.Dimension getPreferredSize() {
        java.awt.Dimension size = super.getPreferredSize();
        if (getColumns() == 0 && !isPreferredSizeSet()) {
            size.width = Math.max(size.width, 8 * getColumnWidth() + getInsets().left + getInsets().right);
        }
        return size;
    }

    public void setClassName(String className) {
        support.className = className;
    }

    public String getClassName() {
        return support.className;
    }

    public void setAttributeName(String attributeName) {
        support.attributeName = attributeName;
    }

    public String getAttributeName() {
        return support.attributeName;
    }

    public void setMandatory(boolean mandatory) {
        support.mandatory = mandatory;
    }

    public void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }

    public void setElementValue(Object value) {
        setText(value == null ? "" : value.toString());
    }

    /** Shows a value (as setElementValue). */
    public void setValue(Object value) {
        setElementValue(value);
    }

    /** The text, or null when empty. */
    public Object getElementValue() {
        String text = getText();
        return text.isEmpty() ? null : text;
    }

    /** Valid when filled in if mandatory, and readable by getElementValue (as a number, date, ...). */
    public boolean areYouValid() {
        if (support.mandatory && getText().trim().isEmpty()) {
            return false;
        }
        try {
            getElementValue();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public String getInvalidMessage() {
        return support.message("MANDATORY");
    }
}
