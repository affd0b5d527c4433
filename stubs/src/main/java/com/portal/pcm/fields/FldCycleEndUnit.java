/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_END_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCycleEndUnit extends IntField {
    private static final FldCycleEndUnit INST = new FldCycleEndUnit();

    private FldCycleEndUnit() {
        super(3021, "PIN_FLD_CYCLE_END_UNIT");
    }

    public static FldCycleEndUnit getInst() {
        return INST;
    }
}
