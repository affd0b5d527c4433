/* Stand-in for the pipeline framework's text area: a multi-line text input bound to a business object attribute, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import com.solution42.jsa.gui.JsaValidate;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

import javax.swing.JTextArea;

public class JsaTextArea extends JTextArea implements JsaManageableGuiElement, JsaValidate {
    private final JsaFieldSupport support = new JsaFieldSupport();

    public JsaTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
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

    public void setReadOnly(boolean readOnly) {
        setEditable(!readOnly);
    }

    public void setElementValue(Object value) {
        setText(value == null ? "" : value.toString());
    }

    public Object getElementValue() {
        String text = getText();
        return text.isEmpty() ? null : text;
    }

    public boolean areYouValid() {
        return !support.mandatory || !getText().trim().isEmpty();
    }

    public String getInvalidMessage() {
        return support.message("MANDATORY");
    }
}
