/* Stand-in for the realtime server's client library: the PIN_FLD_QUANTITY field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldQuantity extends DecimalField {
    private static final FldQuantity INST = new FldQuantity();

    private FldQuantity() {
        super(3013, "PIN_FLD_QUANTITY");
    }

    public static FldQuantity getInst() {
        return INST;
    }
}
