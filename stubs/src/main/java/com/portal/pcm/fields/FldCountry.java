/* Stand-in for the realtime server's client library: the PIN_FLD_COUNTRY field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldCountry extends StrField {
    private static final FldCountry INST = new FldCountry();

    private FldCountry() {
        super(13, "PIN_FLD_COUNTRY");
    }

    public static FldCountry getInst() {
        return INST;
    }
}
