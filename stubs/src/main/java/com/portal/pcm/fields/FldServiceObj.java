/* Stand-in for the realtime server's client library: the PIN_FLD_SERVICE_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldServiceObj extends PoidField {
    private static final FldServiceObj INST = new FldServiceObj();

    private FldServiceObj() {
        super(75, "PIN_FLD_SERVICE_OBJ");
    }

    public static FldServiceObj getInst() {
        return INST;
    }
}
