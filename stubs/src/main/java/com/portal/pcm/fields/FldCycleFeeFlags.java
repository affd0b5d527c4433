/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_FEE_FLAGS field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCycleFeeFlags extends IntField {
    private static final FldCycleFeeFlags INST = new FldCycleFeeFlags();

    private FldCycleFeeFlags() {
        super(2016, "PIN_FLD_CYCLE_FEE_FLAGS");
    }

    public static FldCycleFeeFlags getInst() {
        return INST;
    }
}
