/* Stand-in for the pipeline configuration library's module description: a module's lists (panel descriptions), business object classes, key sequences and rights name; written from this program's callers. */
package com.solution42.intsmacc.db;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.intsmacc.db.util.Tools;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.gui.containers.JsaPanelDescription;
import com.solution42.util.prodinfo.ModuleInfo;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.Set;

public abstract class SmaccModuleInfo implements ModuleInfo {
    private JsaPanelDescription[] descriptions;

    /** The module's name, e.g. "int.smacc.db.zone": its rights and the module of its lists. */
    protected abstract String getModuleName();

    /** The module's lists: {title text key, edit panel class, business object class} each. */
    protected abstract Object[][] getPanels();

    /** Business object classes of the module that none of its lists shows directly. */
    protected Class[] getOtherBOClasses() {
        return new Class[0];
    }

    /** The lists' descriptions, made on first use (once the texts are loaded). */
    public JsaPanelDescription[] getOutlookPanelDescription() {
        if (descriptions == null) {
            Object[][] panels = getPanels();
            descriptions = new JsaPanelDescription[panels.length];
            for (int i = 0; i < panels.length; i++) {
                Class bo = (Class) panels[i][2];
                descriptions[i] = new JsaPanelDescription(getModuleName(), Tools.text((String) panels[i][0]), (Class) panels[i][1], bo,
                        Tools.listMap(bo), JsaGlobal.DEFAULT_DBSESSION, null, true);
            }
        }
        return descriptions;
    }

    public Class[] getBOClasses() {
        Set<Class> classes = new LinkedHashSet<>();
        for (Object[] panel : getPanels()) {
            classes.add((Class) panel[2]);
        }
        classes.addAll(Arrays.asList(getOtherBOClasses()));
        return classes.toArray(new Class[0]);
    }

    /** The sequences that give the module's objects their keys. */
    public String[] getSequences() {
        Set<String> sequences = new LinkedHashSet<>();
        for (Class c : getBOClasses()) {
            try {
                IntBusinessObject template = (IntBusinessObject) c.getDeclaredConstructor().newInstance();
                for (JsaAttributeMapRecord key : template.getColumnMap().getKeyRecords()) {
                    if (key.getSequence() != null) {
                        sequences.add(key.getSequence());
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + c.getName(), e);
            }
        }
        return sequences.toArray(new String[0]);
    }

    public String[] getModuleNamesForRights() {
        return new String[] {getModuleName()};
    }

    /** The modules have no texts of their own: all are in the plug-in's global bundle. */
    public ResourceBundle getTranslationBundle() {
        return null;
    }
}
