/* Stand-in for the realtime server's client library: the PIN_FLD_SCALED_AMOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldScaledAmount extends DecimalField {
    private static final FldScaledAmount INST = new FldScaledAmount();

    private FldScaledAmount() {
        super(2048, "PIN_FLD_SCALED_AMOUNT");
    }

    public static FldScaledAmount getInst() {
        return INST;
    }
}
