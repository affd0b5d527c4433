/* Stand-in for the host program's exit event, passed to ExitListener.okToExit. */
package com.portal.appcenter;

import java.util.EventObject;

public class ExitEvent extends EventObject {
    public ExitEvent(Object source) {
        super(source);
    }
}
