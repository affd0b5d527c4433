/* Stand-in for the realtime server's client library: the PIN_FLD_DEALS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDeals extends ArrayField {
    private static final FldDeals INST = new FldDeals();

    private FldDeals() {
        super(17, "PIN_FLD_DEALS");
    }

    public static FldDeals getInst() {
        return INST;
    }
}
