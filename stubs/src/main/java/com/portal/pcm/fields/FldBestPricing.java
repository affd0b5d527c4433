/* Stand-in for the realtime server's client library: the PIN_FLD_BEST_PRICING field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldBestPricing extends ArrayField {
    private static final FldBestPricing INST = new FldBestPricing();

    private FldBestPricing() {
        super(8, "PIN_FLD_BEST_PRICING");
    }

    public static FldBestPricing getInst() {
        return INST;
    }
}
