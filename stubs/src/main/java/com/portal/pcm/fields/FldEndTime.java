/* Stand-in for the realtime server's client library: the PIN_FLD_END_TIME field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldEndTime extends IntField {
    private static final FldEndTime INST = new FldEndTime();

    private FldEndTime() {
        super(2027, "PIN_FLD_END_TIME");
    }

    public static FldEndTime getInst() {
        return INST;
    }
}
