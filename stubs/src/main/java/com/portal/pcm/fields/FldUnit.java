/* Stand-in for the realtime server's client library: the PIN_FLD_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldUnit extends EnumField {
    private static final FldUnit INST = new FldUnit();

    private FldUnit() {
        super(3038, "PIN_FLD_UNIT");
    }

    public static FldUnit getInst() {
        return INST;
    }
}
