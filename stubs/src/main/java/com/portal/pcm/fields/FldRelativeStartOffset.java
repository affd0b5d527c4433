/* Stand-in for the realtime server's client library: the PIN_FLD_RELATIVE_START_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRelativeStartOffset extends IntField {
    private static final FldRelativeStartOffset INST = new FldRelativeStartOffset();

    private FldRelativeStartOffset() {
        super(2019, "PIN_FLD_RELATIVE_START_OFFSET");
    }

    public static FldRelativeStartOffset getInst() {
        return INST;
    }
}
