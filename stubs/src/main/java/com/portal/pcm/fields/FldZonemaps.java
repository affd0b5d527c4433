/* Stand-in for the realtime server's client library: the PIN_FLD_ZONEMAPS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldZonemaps extends ArrayField {
    private static final FldZonemaps INST = new FldZonemaps();

    private FldZonemaps() {
        super(95, "PIN_FLD_ZONEMAPS");
    }

    public static FldZonemaps getInst() {
        return INST;
    }
}
