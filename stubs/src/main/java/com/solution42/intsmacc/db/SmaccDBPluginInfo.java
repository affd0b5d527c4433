/* Stand-in for the pipeline configuration library's plug-in description base: loads the module infos by class name and finds the panel description of an edit panel class; written from this program's callers. */
package com.solution42.intsmacc.db;

import com.solution42.jsa.gui.containers.JsaPanelDescription;
import com.solution42.util.prodinfo.ModuleInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SmaccDBPluginInfo implements ModuleInfo {
    /** The modules loaded last, by class name, in load order. */
    private static final Map<String, SmaccModuleInfo> MODULES = new LinkedHashMap<>();

    /** A new module info of the class; null (logged) when it cannot be created. */
    protected ModuleInfo getModuleInfo(String className) {
        try {
            ModuleInfo info = (ModuleInfo) Class.forName(className).getDeclaredConstructor().newInstance();
            if (info instanceof SmaccModuleInfo) {
                MODULES.put(className, (SmaccModuleInfo) info);
            }
            return info;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Logger.getLogger(SmaccDBPluginInfo.class.getName()).log(Level.WARNING, "Cannot load module " + className, e);
            return null;
        }
    }

    /** The description of the loaded modules whose edit panel class is panelClass, or null. */
    public static JsaPanelDescription findPanelDescription(Class panelClass) {
        for (SmaccModuleInfo module : MODULES.values()) {
            for (JsaPanelDescription d : module.getOutlookPanelDescription()) {
                if (d.editPanelClass == panelClass) {
                    return d;
                }
            }
        }
        return null;
    }
}
