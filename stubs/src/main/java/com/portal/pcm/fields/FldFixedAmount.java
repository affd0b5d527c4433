/* Stand-in for the realtime server's client library: the PIN_FLD_FIXED_AMOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldFixedAmount extends DecimalField {
    private static final FldFixedAmount INST = new FldFixedAmount();

    private FldFixedAmount() {
        super(2047, "PIN_FLD_FIXED_AMOUNT");
    }

    public static FldFixedAmount getInst() {
        return INST;
    }
}
