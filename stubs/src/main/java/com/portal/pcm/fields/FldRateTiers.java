/* Stand-in for the realtime server's client library: the PIN_FLD_RATE_TIERS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRateTiers extends ArrayField {
    private static final FldRateTiers INST = new FldRateTiers();

    private FldRateTiers() {
        super(2055, "PIN_FLD_RATE_TIERS");
    }

    public static FldRateTiers getInst() {
        return INST;
    }
}
