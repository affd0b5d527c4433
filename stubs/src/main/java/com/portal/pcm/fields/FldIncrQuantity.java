/* Stand-in for the realtime server's client library: the PIN_FLD_INCR_QUANTITY field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldIncrQuantity extends DecimalField {
    private static final FldIncrQuantity INST = new FldIncrQuantity();

    private FldIncrQuantity() {
        super(2044, "PIN_FLD_INCR_QUANTITY");
    }

    public static FldIncrQuantity getInst() {
        return INST;
    }
}
