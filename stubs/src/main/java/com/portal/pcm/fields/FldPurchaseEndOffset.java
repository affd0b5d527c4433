/* Stand-in for the realtime server's client library: the PIN_FLD_PURCHASE_END_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldPurchaseEndOffset extends IntField {
    private static final FldPurchaseEndOffset INST = new FldPurchaseEndOffset();

    private FldPurchaseEndOffset() {
        super(3016, "PIN_FLD_PURCHASE_END_OFFSET");
    }

    public static FldPurchaseEndOffset getInst() {
        return INST;
    }
}
