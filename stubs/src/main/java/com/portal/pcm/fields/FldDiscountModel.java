/* Stand-in for the realtime server's client library: the PIN_FLD_DISCOUNT_MODEL field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDiscountModel extends StrField {
    private static final FldDiscountModel INST = new FldDiscountModel();

    private FldDiscountModel() {
        super(2006, "PIN_FLD_DISCOUNT_MODEL");
    }

    public static FldDiscountModel getInst() {
        return INST;
    }
}
