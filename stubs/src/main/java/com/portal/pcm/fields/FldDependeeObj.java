/* Stand-in for the realtime server's client library: the PIN_FLD_DEPENDEE_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldDependeeObj extends PoidField {
    private static final FldDependeeObj INST = new FldDependeeObj();

    private FldDependeeObj() {
        super(19, "PIN_FLD_DEPENDEE_OBJ");
    }

    public static FldDependeeObj getInst() {
        return INST;
    }
}
