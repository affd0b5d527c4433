/* Stand-in for the realtime server's client library: the PIN_FLD_RATE_PLAN_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldRatePlanName extends StrField {
    private static final FldRatePlanName INST = new FldRatePlanName();

    private FldRatePlanName() {
        super(69, "PIN_FLD_RATE_PLAN_NAME");
    }

    public static FldRatePlanName getInst() {
        return INST;
    }
}
