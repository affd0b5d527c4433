/*
 * A file chooser filter that shows directories and files whose extension is "xml", and labels
 * itself with a description loaded from the application's resource bundle.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class XMLFileFilter
    extends FileFilter {

    public final static String XML_FILE = "xml";

    private static String sDesc = null;

    static {
        // Loaded once at class initialization, so PricingCenter must be available before this
        // class is first used.
        sDesc = PricingCenter.getInstance().getResourceBundle().getString("pricingcenter.xmlfilter.desc");
    }

    public XMLFileFilter() {
        super();
    }

    public boolean accept(File file) {
        // Directories pass so the chooser can still navigate into them.
        if (file.isDirectory()) {
            return true;
        }
        String ext = PricingCenterUtils.getFileExtension(file);
        if (ext != null && ext.equals(XMLFileFilter.XML_FILE)) {
            return true;
        }
        return false;
    }

    public String getDescription() {
        return sDesc;
    }
}
