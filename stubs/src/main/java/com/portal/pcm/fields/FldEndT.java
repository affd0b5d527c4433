/* Stand-in for the realtime server's client library: the PIN_FLD_END_T field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldEndT extends TStampField {
    private static final FldEndT INST = new FldEndT();

    private FldEndT() {
        super(28, "PIN_FLD_END_T");
    }

    public static FldEndT getInst() {
        return INST;
    }
}
