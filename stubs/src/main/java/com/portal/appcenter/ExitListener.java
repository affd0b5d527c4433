/* Stand-in for the host program's exit listener: asked before the host exits, written from this program's callers. */
package com.portal.appcenter;

public interface ExitListener {
    boolean okToExit(ExitEvent e);
}
