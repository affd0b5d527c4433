/* Stand-in for the realtime server's client library: the PIN_FLD_EVENTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldEvents extends ArrayField {
    private static final FldEvents INST = new FldEvents();

    private FldEvents() {
        super(30, "PIN_FLD_EVENTS");
    }

    public static FldEvents getInst() {
        return INST;
    }
}
