/* Stand-in for the realtime server's client library: the PIN_FLD_ADVANCE_BILLING_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldAdvanceBillingOffset extends IntField {
    private static final FldAdvanceBillingOffset INST = new FldAdvanceBillingOffset();

    private FldAdvanceBillingOffset() {
        super(2017, "PIN_FLD_ADVANCE_BILLING_OFFSET");
    }

    public static FldAdvanceBillingOffset getInst() {
        return INST;
    }
}
