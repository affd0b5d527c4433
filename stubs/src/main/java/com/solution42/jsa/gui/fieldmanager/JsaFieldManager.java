/* Stand-in for the pipeline framework's field manager: binds a panel's managed fields to the attributes of the business object it shows, written from this program's callers. */
package com.solution42.jsa.gui.fieldmanager;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.JsaValidate;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JsaFieldManager {
    private final List<JsaManageableGuiElement> elements = new ArrayList<>();
    private JsaBusinessObject displayed;

    public void addElement(JsaManageableGuiElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    public List<JsaManageableGuiElement> getElements() {
        return elements;
    }

    /** Shows bo in the panel's fields. */
    public void setPanelReferenceToObject(JsaBusinessObject bo) {
        displayed = bo;
        fillPanelWithObject();
    }

    public JsaBusinessObject getDisplayedObject() {
        return displayed;
    }

    /** Puts the displayed object's attribute values into the fields. */
    public void fillPanelWithObject() {
        for (JsaManageableGuiElement e : elements) {
            e.showObject(displayed);
        }
    }

    /** Writes the fields' values into the displayed object. */
    public void fillObjectFromPanel() {
        if (displayed == null) {
            return;
        }
        for (JsaManageableGuiElement e : elements) {
            e.writeObject(displayed);
        }
    }

    /** Whether a field shows something else than the displayed object holds. */
    public boolean isModified() {
        if (displayed == null) {
            return false;
        }
        for (JsaManageableGuiElement e : elements) {
            Object shown;
            try {
                shown = e.getElementValue();
            } catch (RuntimeException invalidInput) {
                return true;
            }
            if (!Objects.equals(normalize(shown), normalize(e.valueOf(displayed)))) {
                return true;
            }
        }
        return false;
    }

    /** The first field whose input is invalid, or null. */
    public JsaValidate findInvalid() {
        for (JsaManageableGuiElement e : elements) {
            if (e instanceof JsaValidate && !((JsaValidate) e).areYouValid()) {
                return (JsaValidate) e;
            }
        }
        return null;
    }

    public void setReadOnly(boolean readOnly) {
        for (JsaManageableGuiElement e : elements) {
            e.setReadOnly(readOnly);
        }
    }

    private static Object normalize(Object v) {
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof Number) {
            return new java.math.BigDecimal(v.toString()).stripTrailingZeros();
        }
        if (v instanceof java.util.Date) {
            return ((java.util.Date) v).getTime();
        }
        return v instanceof JsaBusinessObject ? ((JsaBusinessObject) v).getKeyString() : v;
    }
}
