/* Stand-in for the realtime server's client library: the PIN_FLD_ADVANCE_BILLING_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldAdvanceBillingUnit extends IntField {
    private static final FldAdvanceBillingUnit INST = new FldAdvanceBillingUnit();

    private FldAdvanceBillingUnit() {
        super(2018, "PIN_FLD_ADVANCE_BILLING_UNIT");
    }

    public static FldAdvanceBillingUnit getInst() {
        return INST;
    }
}
