/* Stand-in for the realtime server's client library: the PIN_FLD_SERVICES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldServices extends ArrayField {
    private static final FldServices INST = new FldServices();

    private FldServices() {
        super(76, "PIN_FLD_SERVICES");
    }

    public static FldServices getInst() {
        return INST;
    }
}
