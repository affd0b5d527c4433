/* Stand-in for the realtime server's client library: the PIN_FLD_MONTHS_OF_YEAR field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldMonthsOfYear extends IntField {
    private static final FldMonthsOfYear INST = new FldMonthsOfYear();

    private FldMonthsOfYear() {
        super(2025, "PIN_FLD_MONTHS_OF_YEAR");
    }

    public static FldMonthsOfYear getInst() {
        return INST;
    }
}
