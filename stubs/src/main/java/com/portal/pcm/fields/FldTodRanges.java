/* Stand-in for the realtime server's client library: the PIN_FLD_TOD_RANGES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldTodRanges extends ArrayField {
    private static final FldTodRanges INST = new FldTodRanges();

    private FldTodRanges() {
        super(2058, "PIN_FLD_TOD_RANGES");
    }

    public static FldTodRanges getInst() {
        return INST;
    }
}
