/* Stand-in for the pipeline framework's managed field: a GUI element bound to one attribute of a business object class, written from this program's callers. */
package com.solution42.jsa.gui.fieldmanager;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

public interface JsaManageableGuiElement {
    void setClassName(String className);

    String getClassName();

    /** The bound attribute (a property such as "codeColumn"). */
    void setAttributeName(String attributeName);

    String getAttributeName();

    /** Shows a value of the attribute. */
    void setElementValue(Object value);

    /** The value entered (text, number, date, ...), null when empty. */
    Object getElementValue();

    void setReadOnly(boolean readOnly);

    /** Shows what bo holds for the bound attribute. */
    default void showObject(JsaBusinessObject bo) {
        setElementValue(bo == null ? null : bo.getAttributeValue(getAttributeName()));
    }

    /** Writes the input into bo's bound attribute. */
    default void writeObject(JsaBusinessObject bo) {
        if (bo.hasAttributeSetter(getAttributeName())) {
            bo.setAttributeValue(getAttributeName(), getElementValue());
        }
    }

    /** The value bo holds, in the form getElementValue gives for it. */
    default Object valueOf(JsaBusinessObject bo) {
        return bo.getAttributeValue(getAttributeName());
    }
}
