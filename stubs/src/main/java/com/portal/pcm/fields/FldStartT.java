/* Stand-in for the realtime server's client library: the PIN_FLD_START_T field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldStartT extends TStampField {
    private static final FldStartT INST = new FldStartT();

    private FldStartT() {
        super(78, "PIN_FLD_START_T");
    }

    public static FldStartT getInst() {
        return INST;
    }
}
