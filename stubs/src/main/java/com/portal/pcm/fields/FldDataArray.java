/* Stand-in for the realtime server's client library: the PIN_FLD_DATA_ARRAY field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDataArray extends ArrayField {
    private static final FldDataArray INST = new FldDataArray();

    private FldDataArray() {
        super(14, "PIN_FLD_DATA_ARRAY");
    }

    public static FldDataArray getInst() {
        return INST;
    }
}
