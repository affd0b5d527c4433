/* Stand-in for the realtime server's client library: the PIN_FLD_RATES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRates extends ArrayField {
    private static final FldRates INST = new FldRates();

    private FldRates() {
        super(2059, "PIN_FLD_RATES");
    }

    public static FldRates getInst() {
        return INST;
    }
}
