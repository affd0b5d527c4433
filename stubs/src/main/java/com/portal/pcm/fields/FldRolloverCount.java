/* Stand-in for the realtime server's client library: the PIN_FLD_ROLLOVER_COUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRolloverCount extends IntField {
    private static final FldRolloverCount INST = new FldRolloverCount();

    private FldRolloverCount() {
        super(2031, "PIN_FLD_ROLLOVER_COUNT");
    }

    public static FldRolloverCount getInst() {
        return INST;
    }
}
