/* Stand-in for the realtime server's client library: the PIN_FLD_FLAGS field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldFlags extends IntField {
    private static final FldFlags INST = new FldFlags();

    private FldFlags() {
        super(36, "PIN_FLD_FLAGS");
    }

    public static FldFlags getInst() {
        return INST;
    }
}
