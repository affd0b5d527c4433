/* Stand-in for the realtime server's client library: the PIN_FLD_START_TIME field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldStartTime extends IntField {
    private static final FldStartTime INST = new FldStartTime();

    private FldStartTime() {
        super(2026, "PIN_FLD_START_TIME");
    }

    public static FldStartTime getInst() {
        return INST;
    }
}
