/* Stand-in for the realtime server's client library: the PIN_FLD_MIN_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldMinUnit extends IntField {
    private static final FldMinUnit INST = new FldMinUnit();

    private FldMinUnit() {
        super(2010, "PIN_FLD_MIN_UNIT");
    }

    public static FldMinUnit getInst() {
        return INST;
    }
}
