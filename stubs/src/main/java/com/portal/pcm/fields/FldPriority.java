/* Stand-in for the realtime server's client library: the PIN_FLD_PRIORITY field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldPriority extends DecimalField {
    private static final FldPriority INST = new FldPriority();

    private FldPriority() {
        super(63, "PIN_FLD_PRIORITY");
    }

    public static FldPriority getInst() {
        return INST;
    }
}
