/* Stand-in for the realtime server's client library: the PIN_FLD_MIN_QUANTITY field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldMinQuantity extends DecimalField {
    private static final FldMinQuantity INST = new FldMinQuantity();

    private FldMinQuantity() {
        super(2043, "PIN_FLD_MIN_QUANTITY");
    }

    public static FldMinQuantity getInst() {
        return INST;
    }
}
