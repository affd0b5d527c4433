/* Stand-in for the UI foundation library's internationalisation helper, written from this program's callers. */
package com.portal.pfc.util;

import java.awt.Component;
import java.awt.Font;

public class PI18nHelper {
    public static void setFontStyle(Component comp, int style) {
        Font font = comp.getFont();
        if (font != null) {
            comp.setFont(font.deriveFont(style));
        }
    }
}
