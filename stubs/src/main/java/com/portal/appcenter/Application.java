/* Stand-in for the host program's interface of a hosted application, written from this program's callers. */
package com.portal.appcenter;

public interface Application {
    ApplicationServices getApplicationServices();

    ApplicationContext getApplicationContext();
}
