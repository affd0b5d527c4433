/* Stand-in for the realtime server's client library: the PIN_FLD_RELATIVE_START_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRelativeStartUnit extends IntField {
    private static final FldRelativeStartUnit INST = new FldRelativeStartUnit();

    private FldRelativeStartUnit() {
        super(2020, "PIN_FLD_RELATIVE_START_UNIT");
    }

    public static FldRelativeStartUnit getInst() {
        return INST;
    }
}
