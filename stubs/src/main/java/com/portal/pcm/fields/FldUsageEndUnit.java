/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_END_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldUsageEndUnit extends IntField {
    private static final FldUsageEndUnit INST = new FldUsageEndUnit();

    private FldUsageEndUnit() {
        super(3025, "PIN_FLD_USAGE_END_UNIT");
    }

    public static FldUsageEndUnit getInst() {
        return INST;
    }
}
