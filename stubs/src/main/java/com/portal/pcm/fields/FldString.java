/* Stand-in for the realtime server's client library: the PIN_FLD_STRING field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldString extends StrField {
    private static final FldString INST = new FldString();

    private FldString() {
        super(81, "PIN_FLD_STRING");
    }

    public static FldString getInst() {
        return INST;
    }
}
