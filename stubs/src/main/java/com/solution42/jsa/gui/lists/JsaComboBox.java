/* Stand-in for the pipeline framework's combo box: a choice bound to a business object attribute, optionally mandatory, written from this program's callers. */
package com.solution42.jsa.gui.lists;

import com.solution42.jsa.gui.JsaValidate;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;
import com.solution42.jsa.util.nls.JsaNLS;

import java.text.MessageFormat;

import javax.swing.JComboBox;

public class JsaComboBox extends JComboBox implements JsaManageableGuiElement, JsaValidate {
    private String className;
    private String attributeName;
    private boolean mandatory;

    public JsaComboBox() {
    }

    public JsaComboBox(Object[] items) {
        super(items);
    }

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

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /** Selects the item equal to value (or showing the same text); null clears the selection. */
    public void setElementValue(Object value) {
        if (value == null) {
            setSelectedIndex(-1);
            return;
        }
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (value.equals(item) || item != null && item.toString().equals(value.toString())) {
                setSelectedIndex(i);
                return;
            }
        }
        setSelectedIndex(-1);
    }

    public Object getElementValue() {
        Object item = getSelectedItem();
        return "".equals(item) ? null : item;
    }

    public void setReadOnly(boolean readOnly) {
        setEnabled(!readOnly);
    }

    public boolean areYouValid() {
        return !mandatory || getElementValue() != null;
    }

    public String getInvalidMessage() {
        String name = attributeName == null ? "" : attributeName.replaceFirst("(Column|String)$", "");
        return MessageFormat.format(JsaNLS.getNLS("GLOBAL", "MANDATORY"), name);
    }
}
