/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_START_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldUsageStartUnit extends IntField {
    private static final FldUsageStartUnit INST = new FldUsageStartUnit();

    private FldUsageStartUnit() {
        super(3023, "PIN_FLD_USAGE_START_UNIT");
    }

    public static FldUsageStartUnit getInst() {
        return INST;
    }
}
