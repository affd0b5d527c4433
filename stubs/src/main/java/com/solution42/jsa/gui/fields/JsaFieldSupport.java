/* Stand-in helper of the pipeline framework's fields: the binding and mandatory check the text fields share, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import com.solution42.jsa.util.nls.JsaNLS;

import java.text.MessageFormat;
import java.util.MissingResourceException;

final class JsaFieldSupport {
    String className;
    String attributeName;
    boolean mandatory;

    /** The label of the bound attribute: the text "int.smacc.db"/NAME of its column, else its name. */
    String label() {
        if (attributeName == null) {
            return "";
        }
        String column = attributeName.endsWith("Column") ? attributeName.substring(0, attributeName.length() - 6) : attributeName;
        try {
            return JsaNLS.getNLS("int.smacc.db", column.toUpperCase());
        } catch (MissingResourceException e) {
            return column;
        }
    }

    String message(String key) {
        return MessageFormat.format(JsaNLS.getNLS("GLOBAL", key), label());
    }
}
