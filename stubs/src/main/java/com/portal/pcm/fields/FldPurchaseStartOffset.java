/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_START_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldPurchaseStartOffset extends IntField {
    private static final FldPurchaseStartOffset INST = new FldPurchaseStartOffset();

    private FldPurchaseStartOffset() {
        super(3014, "PIN_FLD_PURCHASE_START_OFFSET");
    }

    public static FldPurchaseStartOffset getInst() {
        return INST;
    }
}
