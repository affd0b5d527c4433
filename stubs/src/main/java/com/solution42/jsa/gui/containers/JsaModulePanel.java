/* Stand-in for the pipeline framework's module panel: a panel of a module that lists or edits business objects, with its description, field manager and edited object; written from this program's callers. */
package com.solution42.jsa.gui.containers;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.fieldmanager.JsaFieldManager;

import java.awt.Cursor;

public class JsaModulePanel extends JsaPanel {
    protected JsaPanelDescription panelDescription;
    private boolean modifiedManaged = true;
    private boolean closeOnEscape = true;
    private boolean readOnly;
    private JsaFieldManager fieldManager = new JsaFieldManager();

    public JsaPanelDescription getPanelDescription() {
        return panelDescription;
    }

    public void setPanelDescription(JsaPanelDescription description) {
        panelDescription = description;
    }

    /** The module checked against the rights: the description's, else the panel class name. */
    public String getModuleName() {
        return panelDescription != null && panelDescription.moduleName != null ? panelDescription.moduleName
                : getClass().getName();
    }

    /** Whether the panel has modifications to save (isModified is checked at all). */
    public void setModifiedManaged(boolean managed) {
        modifiedManaged = managed;
    }

    public void setCloseOnEscape(boolean close) {
        closeOnEscape = close;
    }

    public boolean isCloseOnEscape() {
        return closeOnEscape;
    }

    public JsaFieldManager getFieldManager() {
        return fieldManager;
    }

    /** Shows bo in the panel's managed fields. */
    public void setBO(JsaBusinessObject bo) {
        getFieldManager().setPanelReferenceToObject(bo);
    }

    public boolean isModified() {
        return modifiedManaged && getFieldManager().isModified();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        getFieldManager().setReadOnly(readOnly);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setLocalWaitCursor(boolean wait) {
        setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    }

    /** Drops the panel's components and bindings; the panel is not used afterwards. */
    public void disposeAllResources() {
        removeAll();
        fieldManager = new JsaFieldManager();
    }
}
