/* Stand-in for the realtime server's client library: the PIN_FLD_TO_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldToName extends StrField {
    private static final FldToName INST = new FldToName();

    private FldToName() {
        super(86, "PIN_FLD_TO_NAME");
    }

    public static FldToName getInst() {
        return INST;
    }
}
