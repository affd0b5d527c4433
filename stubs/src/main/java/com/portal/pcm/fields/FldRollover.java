/* Stand-in for the realtime server's client library: the PIN_FLD_ROLLOVER field. */
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public final class FldRollover extends SubStructField {
    private static final FldRollover INST = new FldRollover();

    private FldRollover() {
        super(2064, "PIN_FLD_ROLLOVER");
    }

    public static FldRollover getInst() {
        return INST;
    }
}
