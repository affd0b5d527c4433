/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_END_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCycleEndOffset extends IntField {
    private static final FldCycleEndOffset INST = new FldCycleEndOffset();

    private FldCycleEndOffset() {
        super(3020, "PIN_FLD_CYCLE_END_OFFSET");
    }

    public static FldCycleEndOffset getInst() {
        return INST;
    }
}
