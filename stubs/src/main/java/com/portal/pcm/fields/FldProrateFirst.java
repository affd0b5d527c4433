/* Stand-in for the realtime server's client library: the PIN_FLD_PRORATE_FIRST field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldProrateFirst extends EnumField {
    private static final FldProrateFirst INST = new FldProrateFirst();

    private FldProrateFirst() {
        super(2034, "PIN_FLD_PRORATE_FIRST");
    }

    public static FldProrateFirst getInst() {
        return INST;
    }
}
