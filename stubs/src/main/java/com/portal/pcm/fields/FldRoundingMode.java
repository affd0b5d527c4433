/* Stand-in for the realtime server's client library: the PIN_FLD_ROUNDING_MODE field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRoundingMode extends IntField {
    private static final FldRoundingMode INST = new FldRoundingMode();

    private FldRoundingMode() {
        super(2012, "PIN_FLD_ROUNDING_MODE");
    }

    public static FldRoundingMode getInst() {
        return INST;
    }
}
