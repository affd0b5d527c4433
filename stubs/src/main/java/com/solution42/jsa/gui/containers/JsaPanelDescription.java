/* Stand-in for the pipeline framework's panel description: a module's list of one business object class and the edit panel class that opens a row, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.modellayer.JsaAttributeMap;

public class JsaPanelDescription {
    /** Module name, checked against the rights when the edit panel opens. */
    public String moduleName;
    public String title;
    /** The JsaModulePanel class that edits one object; null when the list cannot be edited. */
    public Class editPanelClass;
    public Class boClass;
    public JsaDbSession dbSession;
    public String dbAlias;
    /** The columns the list shows. */
    public JsaAttributeMap attributeMap;
    /** Whether the list is read again each time it is shown. */
    public boolean refreshOnDisplay;

    public JsaPanelDescription(String moduleName, String title, Class editPanelClass, Class boClass,
            JsaAttributeMap attributeMap, JsaDbSession dbSession, String dbAlias, boolean refreshOnDisplay) {
        this.moduleName = moduleName;
        this.title = title;
        this.editPanelClass = editPanelClass;
        this.boClass = boClass;
        this.attributeMap = attributeMap;
        this.dbSession = dbSession;
        this.dbAlias = dbAlias;
        this.refreshOnDisplay = refreshOnDisplay;
    }
}
