/* Stand-in for the realtime server's client library: the PIN_FLD_DAY_RANGES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDayRanges extends ArrayField {
    private static final FldDayRanges INST = new FldDayRanges();

    private FldDayRanges() {
        super(2057, "PIN_FLD_DAY_RANGES");
    }

    public static FldDayRanges getInst() {
        return INST;
    }
}
