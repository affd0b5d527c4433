/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_MIN field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldPurchaseMin extends DecimalField {
    private static final FldPurchaseMin INST = new FldPurchaseMin();

    private FldPurchaseMin() {
        super(2039, "PIN_FLD_PURCHASE_MIN");
    }

    public static FldPurchaseMin getInst() {
        return INST;
    }
}
