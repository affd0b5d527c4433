/* Stand-in for the realtime server's client library: the PIN_FLD_RATE_PLANS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRatePlans extends ArrayField {
    private static final FldRatePlans INST = new FldRatePlans();

    private FldRatePlans() {
        super(2054, "PIN_FLD_RATE_PLANS");
    }

    public static FldRatePlans getInst() {
        return INST;
    }
}
