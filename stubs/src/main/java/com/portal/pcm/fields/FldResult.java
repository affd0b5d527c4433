/* Stand-in for the realtime server's client library: the PIN_FLD_RESULT field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldResult extends EnumField {
    private static final FldResult INST = new FldResult();

    private FldResult() {
        super(70, "PIN_FLD_RESULT");
    }

    public static FldResult getInst() {
        return INST;
    }
}
