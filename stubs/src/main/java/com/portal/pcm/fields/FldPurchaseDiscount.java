/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_DISCOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldPurchaseDiscount extends DecimalField {
    private static final FldPurchaseDiscount INST = new FldPurchaseDiscount();

    private FldPurchaseDiscount() {
        super(3026, "PIN_FLD_PURCHASE_DISCOUNT");
    }

    public static FldPurchaseDiscount getInst() {
        return INST;
    }
}
