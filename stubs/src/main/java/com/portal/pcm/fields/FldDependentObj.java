/* Stand-in for the realtime server's client library: the PIN_FLD_DEPENDENT_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldDependentObj extends PoidField {
    private static final FldDependentObj INST = new FldDependentObj();

    private FldDependentObj() {
        super(22, "PIN_FLD_DEPENDENT_OBJ");
    }

    public static FldDependentObj getInst() {
        return INST;
    }
}
