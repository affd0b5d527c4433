/* Stand-in for the realtime server's client library: the PIN_FLD_RELATIVE_END_OFFSET field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRelativeEndOffset extends IntField {
    private static final FldRelativeEndOffset INST = new FldRelativeEndOffset();

    private FldRelativeEndOffset() {
        super(2021, "PIN_FLD_RELATIVE_END_OFFSET");
    }

    public static FldRelativeEndOffset getInst() {
        return INST;
    }
}
