/* Stand-in for the realtime server's client library: the PIN_FLD_EVENT_MAP field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldEventMap extends ArrayField {
    private static final FldEventMap INST = new FldEventMap();

    private FldEventMap() {
        super(29, "PIN_FLD_EVENT_MAP");
    }

    public static FldEventMap getInst() {
        return INST;
    }
}
