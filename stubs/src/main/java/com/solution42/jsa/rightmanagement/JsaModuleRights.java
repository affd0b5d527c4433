/* Stand-in for the pipeline framework's rights management: the modules the logged-in user may open, written from this program's callers. */
package com.solution42.jsa.rightmanagement;

import com.solution42.jsa.JsaGlobal;

import java.util.HashSet;
import java.util.Set;

public class JsaModuleRights {
    private final Set<String> granted = new HashSet<>();

    public void grant(String moduleName) {
        granted.add(moduleName);
    }

    /**
     * Hosted in the pricing program (or the change set tools) rights come from the host's
     * permissions, so every module is open; otherwise only granted modules are.
     */
    public boolean hasRight(String moduleName) {
        return JsaGlobal.USE_PRICING_CENTER || JsaGlobal.USE_DATA_MIGRATION || moduleName == null
                || granted.contains(moduleName);
    }
}
