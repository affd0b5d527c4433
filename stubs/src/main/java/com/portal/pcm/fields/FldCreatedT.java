/* Stand-in for the realtime server's client library: the PIN_FLD_CREATED_T field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldCreatedT extends TStampField {
    private static final FldCreatedT INST = new FldCreatedT();

    private FldCreatedT() {
        super(2051, "PIN_FLD_CREATED_T");
    }

    public static FldCreatedT getInst() {
        return INST;
    }
}
