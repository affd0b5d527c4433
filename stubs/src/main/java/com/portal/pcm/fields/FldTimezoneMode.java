/* Stand-in for the realtime server's client library: the PIN_FLD_TIMEZONE_MODE field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldTimezoneMode extends IntField {
    private static final FldTimezoneMode INST = new FldTimezoneMode();

    private FldTimezoneMode() {
        super(2014, "PIN_FLD_TIMEZONE_MODE");
    }

    public static FldTimezoneMode getInst() {
        return INST;
    }
}
