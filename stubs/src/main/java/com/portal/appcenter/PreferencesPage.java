/* Stand-in for the host program's preferences page interface: a panel shown in the host's preferences dialog. */
package com.portal.appcenter;

public interface PreferencesPage {
    void displayDefaults();

    void storePrefs();

    boolean isValid();
}
