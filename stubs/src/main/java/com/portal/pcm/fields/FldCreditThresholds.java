/* Stand-in for the realtime server's client library: the PIN_FLD_CREDIT_THRESHOLDS field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCreditThresholds extends IntField {
    private static final FldCreditThresholds INST = new FldCreditThresholds();

    private FldCreditThresholds() {
        super(3009, "PIN_FLD_CREDIT_THRESHOLDS");
    }

    public static FldCreditThresholds getInst() {
        return INST;
    }
}
