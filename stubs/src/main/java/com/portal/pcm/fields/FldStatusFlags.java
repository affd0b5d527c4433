/* Stand-in for the realtime server's client library: the PIN_FLD_STATUS_FLAGS field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldStatusFlags extends IntField {
    private static final FldStatusFlags INST = new FldStatusFlags();

    private FldStatusFlags() {
        super(3029, "PIN_FLD_STATUS_FLAGS");
    }

    public static FldStatusFlags getInst() {
        return INST;
    }
}
