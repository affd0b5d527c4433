/* Stand-in for the realtime server's client library: the PIN_FLD_COLUMNS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldColumns extends ArrayField {
    private static final FldColumns INST = new FldColumns();

    private FldColumns() {
        super(11, "PIN_FLD_COLUMNS");
    }

    public static FldColumns getInst() {
        return INST;
    }
}
