/* Stand-in for the realtime server's client library: the PIN_FLD_INCR_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldIncrUnit extends IntField {
    private static final FldIncrUnit INST = new FldIncrUnit();

    private FldIncrUnit() {
        super(2011, "PIN_FLD_INCR_UNIT");
    }

    public static FldIncrUnit getInst() {
        return INST;
    }
}
