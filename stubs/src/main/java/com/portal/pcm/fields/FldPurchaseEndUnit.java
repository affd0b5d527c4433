/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_END_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldPurchaseEndUnit extends IntField {
    private static final FldPurchaseEndUnit INST = new FldPurchaseEndUnit();

    private FldPurchaseEndUnit() {
        super(3017, "PIN_FLD_PURCHASE_END_UNIT");
    }

    public static FldPurchaseEndUnit getInst() {
        return INST;
    }
}
