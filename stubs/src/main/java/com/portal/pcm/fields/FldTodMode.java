/* Stand-in for the realtime server's client library: the PIN_FLD_TOD_MODE field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldTodMode extends IntField {
    private static final FldTodMode INST = new FldTodMode();

    private FldTodMode() {
        super(2013, "PIN_FLD_TOD_MODE");
    }

    public static FldTodMode getInst() {
        return INST;
    }
}
