/* Stand-in for the realtime server's client library: the PIN_FLD_SCALED_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldScaledUnit extends IntField {
    private static final FldScaledUnit INST = new FldScaledUnit();

    private FldScaledUnit() {
        super(2030, "PIN_FLD_SCALED_UNIT");
    }

    public static FldScaledUnit getInst() {
        return INST;
    }
}
