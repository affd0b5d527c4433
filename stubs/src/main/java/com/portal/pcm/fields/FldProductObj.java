/* Stand-in for the realtime server's client library: the PIN_FLD_PRODUCT_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldProductObj extends PoidField {
    private static final FldProductObj INST = new FldProductObj();

    private FldProductObj() {
        super(66, "PIN_FLD_PRODUCT_OBJ");
    }

    public static FldProductObj getInst() {
        return INST;
    }
}
