/* Stand-in for the host program's action base class: a Swing action of a hosted application, labelled from the application's resource bundle. */
package com.portal.appcenter;

import java.awt.Component;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The label, icon and tooltip come from the keys pricingcenter.action.NAME.name, .icon and
 * .tooltip of the application's bundle; a missing key leaves that value unset. An action that is
 * not configured is left out of the host's menus and toolbar.
 */
public abstract class ACAction extends AbstractAction {
    private boolean mConfigured = true;

    public ACAction(String name, Application app) {
        super(name);
        putValue(ACTION_COMMAND_KEY, name);
        ResourceBundle rb = app.getApplicationServices().getResources();
        String prefix = "pricingcenter.action." + name + ".";
        if (rb.containsKey(prefix + "name")) {
            putValue(NAME, rb.getString(prefix + "name"));
        }
        if (rb.containsKey(prefix + "tooltip")) {
            putValue(SHORT_DESCRIPTION, rb.getString(prefix + "tooltip"));
        }
        if (rb.containsKey(prefix + "icon")) {
            URL url = getClass().getResource(rb.getString(prefix + "icon"));
            if (url != null) {
                putValue(SMALL_ICON, new ImageIcon(url));
            }
        }
    }

    public void setConfigured(boolean configured) {
        mConfigured = configured;
    }

    public boolean isConfigured() {
        return mConfigured;
    }

    /** A component the host puts on the toolbar in place of a button, or null for a button. */
    public Component getCustomToolbarComponent() {
        return null;
    }
}
