/* Stand-in for the realtime server's client library: the PIN_FLD_RUMS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRums extends ArrayField {
    private static final FldRums INST = new FldRums();

    private FldRums() {
        super(2062, "PIN_FLD_RUMS");
    }

    public static FldRums getInst() {
        return INST;
    }
}
