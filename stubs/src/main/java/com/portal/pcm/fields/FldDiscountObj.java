/* Stand-in for the realtime server's client library: the PIN_FLD_DISCOUNT_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldDiscountObj extends PoidField {
    private static final FldDiscountObj INST = new FldDiscountObj();

    private FldDiscountObj() {
        super(25, "PIN_FLD_DISCOUNT_OBJ");
    }

    public static FldDiscountObj getInst() {
        return INST;
    }
}
