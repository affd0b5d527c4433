/* Stand-in for the realtime server's client library: the PIN_FLD_DAYS_OF_MONTH field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldDaysOfMonth extends IntField {
    private static final FldDaysOfMonth INST = new FldDaysOfMonth();

    private FldDaysOfMonth() {
        super(2024, "PIN_FLD_DAYS_OF_MONTH");
    }

    public static FldDaysOfMonth getInst() {
        return INST;
    }
}
