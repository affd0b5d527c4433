/* Stand-in for the realtime server's client library: the PIN_FLD_VALUE_RANGES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldValueRanges extends ArrayField {
    private static final FldValueRanges INST = new FldValueRanges();

    private FldValueRanges() {
        super(93, "PIN_FLD_VALUE_RANGES");
    }

    public static FldValueRanges getInst() {
        return INST;
    }
}
