/* Stand-in for the realtime server's client library: the PIN_FLD_AMOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldAmount extends DecimalField {
    private static final FldAmount INST = new FldAmount();

    private FldAmount() {
        super(3033, "PIN_FLD_AMOUNT");
    }

    public static FldAmount getInst() {
        return INST;
    }
}
