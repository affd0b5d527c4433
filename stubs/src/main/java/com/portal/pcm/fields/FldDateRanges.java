/* Stand-in for the realtime server's client library: the PIN_FLD_DATE_RANGES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDateRanges extends ArrayField {
    private static final FldDateRanges INST = new FldDateRanges();

    private FldDateRanges() {
        super(2056, "PIN_FLD_DATE_RANGES");
    }

    public static FldDateRanges getInst() {
        return INST;
    }
}
