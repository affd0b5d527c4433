/* Stand-in for the realtime server's client library: the PIN_FLD_RATE_PLAN_SELECTOR field. */
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public final class FldRatePlanSelector extends SubStructField {
    private static final FldRatePlanSelector INST = new FldRatePlanSelector();

    private FldRatePlanSelector() {
        super(2063, "PIN_FLD_RATE_PLAN_SELECTOR");
    }

    public static FldRatePlanSelector getInst() {
        return INST;
    }
}
