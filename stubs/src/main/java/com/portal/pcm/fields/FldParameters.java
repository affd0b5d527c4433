/* Stand-in for the realtime server's client library: the PIN_FLD_PARAMETERS field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldParameters extends StrField {
    private static final FldParameters INST = new FldParameters();

    private FldParameters() {
        super(55, "PIN_FLD_PARAMETERS");
    }

    public static FldParameters getInst() {
        return INST;
    }
}
