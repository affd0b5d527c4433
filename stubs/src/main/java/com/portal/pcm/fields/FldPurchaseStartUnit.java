/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_START_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldPurchaseStartUnit extends IntField {
    private static final FldPurchaseStartUnit INST = new FldPurchaseStartUnit();

    private FldPurchaseStartUnit() {
        super(3015, "PIN_FLD_PURCHASE_START_UNIT");
    }

    public static FldPurchaseStartUnit getInst() {
        return INST;
    }
}
