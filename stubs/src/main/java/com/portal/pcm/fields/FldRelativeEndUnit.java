/* Stand-in for the realtime server's client library: the PIN_FLD_RELATIVE_END_UNIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldRelativeEndUnit extends IntField {
    private static final FldRelativeEndUnit INST = new FldRelativeEndUnit();

    private FldRelativeEndUnit() {
        super(2022, "PIN_FLD_RELATIVE_END_UNIT");
    }

    public static FldRelativeEndUnit getInst() {
        return INST;
    }
}
