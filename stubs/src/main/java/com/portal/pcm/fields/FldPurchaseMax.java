/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_MAX field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldPurchaseMax extends DecimalField {
    private static final FldPurchaseMax INST = new FldPurchaseMax();

    private FldPurchaseMax() {
        super(2040, "PIN_FLD_PURCHASE_MAX");
    }

    public static FldPurchaseMax getInst() {
        return INST;
    }
}
