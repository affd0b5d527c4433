/* Stand-in for the pipeline framework's product/module description: what a product or module contributes (texts, names of modules guarded by rights), written from this program's callers. */
package com.solution42.util.prodinfo;

import java.util.ResourceBundle;

/** Implemented by the pipeline plugin (registered through JsaGlobal.registerProduct) and by its modules. */
public interface ModuleInfo {
    /** The texts of the product or module (keys "<section>.<KEY>", see JsaNLS). */
    ResourceBundle getTranslationBundle();

    /** Names of the modules whose use is granted by rights, or null. */
    String[] getModuleNamesForRights();
}
