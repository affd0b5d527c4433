/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_START_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCycleStartUnit extends IntField {
    private static final FldCycleStartUnit INST = new FldCycleStartUnit();

    private FldCycleStartUnit() {
        super(3019, "PIN_FLD_CYCLE_START_UNIT");
    }

    public static FldCycleStartUnit getInst() {
        return INST;
    }
}
