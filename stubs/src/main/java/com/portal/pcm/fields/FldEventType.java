/* Stand-in for the realtime server's client library: the PIN_FLD_EVENT_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldEventType extends StrField {
    private static final FldEventType INST = new FldEventType();

    private FldEventType() {
        super(2001, "PIN_FLD_EVENT_TYPE");
    }

    public static FldEventType getInst() {
        return INST;
    }
}
