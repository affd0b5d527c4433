/* Stand-in for the widget library's image loader: reads an image resource relative to a class, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.MissingResourceException;

public class PFCImage {
    /** Loads the image at path (absolute, or relative to cls's package); a missing resource is an error. */
    public static Image getImage(Class cls, String path) {
        URL url = cls.getResource(path);
        if (url == null) {
            throw new MissingResourceException("Image resource not found: " + path, cls.getName(), path);
        }
        return Toolkit.getDefaultToolkit().getImage(url);
    }
}
