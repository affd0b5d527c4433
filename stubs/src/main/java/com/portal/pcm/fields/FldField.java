/* Stand-in for the realtime server's client library: the PIN_FLD_FIELD field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldField extends ArrayField {
    private static final FldField INST = new FldField();

    private FldField() {
        super(31, "PIN_FLD_FIELD");
    }

    public static FldField getInst() {
        return INST;
    }
}
