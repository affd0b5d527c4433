/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_START_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldUsageStartOffset extends IntField {
    private static final FldUsageStartOffset INST = new FldUsageStartOffset();

    private FldUsageStartOffset() {
        super(3022, "PIN_FLD_USAGE_START_OFFSET");
    }

    public static FldUsageStartOffset getInst() {
        return INST;
    }
}
