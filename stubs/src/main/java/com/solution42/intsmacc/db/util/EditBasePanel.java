/* Stand-in for the pipeline configuration library's edit panel base: edits one business object through managed fields, with validation and a modified flag; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.JsaValidate;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

import java.awt.Component;
import java.awt.ItemSelectable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class EditBasePanel extends JsaModulePanel {
    protected final Class boClass;
    private boolean modified;

    public EditBasePanel(Class boClass) {
        this.boClass = boClass;
    }

    /** Shows bo; the panel starts unmodified. */
    @Override
    public void setBO(JsaBusinessObject bo) {
        super.setBO(bo);
        modified = false;
    }

    /** Writes the managed fields into bo. */
    public void saveBO(JsaBusinessObject bo) {
        for (JsaManageableGuiElement e : getFieldManager().getElements()) {
            e.writeObject(bo);
        }
    }

    public boolean isBONew() {
        JsaBusinessObject bo = getFieldManager().getDisplayedObject();
        return bo == null || bo.isNew();
    }

    /** Whether all managed fields hold valid input; the first invalid one is reported and focused. */
    public boolean validateAll() {
        JsaValidate invalid = getFieldManager().findInvalid();
        if (invalid == null) {
            return true;
        }
        JsaExceptionHandler.setParent(this);
        JsaExceptionHandler.processSimpleError(invalid.getInvalidMessage(), true);
        ((Component) invalid).requestFocus();
        return false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Whether the user changed a field since the object was shown or saved. */
    @Override
    public boolean isModified() {
        return modified;
    }

    /** Text key (section "int.smacc.db") of the panel's title: the table name without its prefix. */
    public String getTitle() {
        return ((JsaBusinessObject) Tools.newInstance(boClass)).getTablename().replaceFirst("^ifw_", "").toUpperCase();
    }

    /** Marks the panel modified whenever the component's value changes. */
    protected void watch(Component c) {
        if (c instanceof JTextComponent) {
            ((JTextComponent) c).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    modified = true;
                }

                public void removeUpdate(DocumentEvent e) {
                    modified = true;
                }

                public void changedUpdate(DocumentEvent e) {
                    modified = true;
                }
            });
        } else if (c instanceof ItemSelectable) {
            ((ItemSelectable) c).addItemListener(e -> modified = true);
        }
    }
}
