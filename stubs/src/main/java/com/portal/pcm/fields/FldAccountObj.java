/* Stand-in for the realtime server's client library: the PIN_FLD_ACCOUNT_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldAccountObj extends PoidField {
    private static final FldAccountObj INST = new FldAccountObj();

    private FldAccountObj() {
        super(2, "PIN_FLD_ACCOUNT_OBJ");
    }

    public static FldAccountObj getInst() {
        return INST;
    }
}
