/* Stand-in for the realtime server's client library: the PIN_FLD_ARGS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldArgs extends ArrayField {
    private static final FldArgs INST = new FldArgs();

    private FldArgs() {
        super(6, "PIN_FLD_ARGS");
    }

    public static FldArgs getInst() {
        return INST;
    }
}
