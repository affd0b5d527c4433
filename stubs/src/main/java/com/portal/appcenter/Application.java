/* Stand-in for the host program's interface of a hosted application, written from this program's callers. */
package com.portal.appcenter;

import java.awt.Component;

import javax.swing.JFrame;

public interface Application {
    void setApplicationServices(ApplicationServices services);

    ApplicationServices getApplicationServices();

    ApplicationContext getApplicationContext();

    JFrame getApplicationFrame();

    Component getWorkarea();

    Navigator getNavigator();

    void goOnline();

    void goOffline();

    void close();
}
