/* Stand-in for the realtime server's client library: the PIN_FLD_DISCOUNTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDiscounts extends ArrayField {
    private static final FldDiscounts INST = new FldDiscounts();

    private FldDiscounts() {
        super(26, "PIN_FLD_DISCOUNTS");
    }

    public static FldDiscounts getInst() {
        return INST;
    }
}
