/* Stand-in for the realtime server's client library: the PIN_FLD_TO_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldToObj extends PoidField {
    private static final FldToObj INST = new FldToObj();

    private FldToObj() {
        super(87, "PIN_FLD_TO_OBJ");
    }

    public static FldToObj getInst() {
        return INST;
    }
}
