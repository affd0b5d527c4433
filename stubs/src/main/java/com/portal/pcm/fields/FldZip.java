/* Stand-in for the realtime server's client library: the PIN_FLD_ZIP field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldZip extends StrField {
    private static final FldZip INST = new FldZip();

    private FldZip() {
        super(94, "PIN_FLD_ZIP");
    }

    public static FldZip getInst() {
        return INST;
    }
}
