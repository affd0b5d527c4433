/* Stand-in for the host program's application context type, which the application's own context interface extends. */
package com.portal.appcenter;

public interface ApplicationContext {
}
