/* Stand-in for the realtime server's client library: the PIN_FLD_FROM_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldFromObj extends PoidField {
    private static final FldFromObj INST = new FldFromObj();

    private FldFromObj() {
        super(38, "PIN_FLD_FROM_OBJ");
    }

    public static FldFromObj getInst() {
        return INST;
    }
}
