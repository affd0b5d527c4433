/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_END_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldUsageEndOffset extends IntField {
    private static final FldUsageEndOffset INST = new FldUsageEndOffset();

    private FldUsageEndOffset() {
        super(3024, "PIN_FLD_USAGE_END_OFFSET");
    }

    public static FldUsageEndOffset getInst() {
        return INST;
    }
}
