/* Stand-in for the realtime server's client library: the PIN_FLD_BILL_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldBillOffset extends IntField {
    private static final FldBillOffset INST = new FldBillOffset();

    private FldBillOffset() {
        super(9, "PIN_FLD_BILL_OFFSET");
    }

    public static FldBillOffset getInst() {
        return INST;
    }
}
