/* Stand-in for the realtime server's client library: the PIN_FLD_DAYS_OF_WEEK field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldDaysOfWeek extends IntField {
    private static final FldDaysOfWeek INST = new FldDaysOfWeek();

    private FldDaysOfWeek() {
        super(2023, "PIN_FLD_DAYS_OF_WEEK");
    }

    public static FldDaysOfWeek getInst() {
        return INST;
    }
}
