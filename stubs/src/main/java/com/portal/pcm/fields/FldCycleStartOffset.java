/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_START_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCycleStartOffset extends IntField {
    private static final FldCycleStartOffset INST = new FldCycleStartOffset();

    private FldCycleStartOffset() {
        super(3018, "PIN_FLD_CYCLE_START_OFFSET");
    }

    public static FldCycleStartOffset getInst() {
        return INST;
    }
}
