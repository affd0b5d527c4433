/* Stand-in for the realtime server's client library: the PIN_FLD_OBJECT field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldObject extends PoidField {
    private static final FldObject INST = new FldObject();

    private FldObject() {
        super(51, "PIN_FLD_OBJECT");
    }

    public static FldObject getInst() {
        return INST;
    }
}
