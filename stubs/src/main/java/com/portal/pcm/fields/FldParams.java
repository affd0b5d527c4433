/* Stand-in for the realtime server's client library: the PIN_FLD_PARAMS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldParams extends ArrayField {
    private static final FldParams INST = new FldParams();

    private FldParams() {
        super(56, "PIN_FLD_PARAMS");
    }

    public static FldParams getInst() {
        return INST;
    }
}
