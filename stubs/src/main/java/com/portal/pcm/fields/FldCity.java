/* Stand-in for the realtime server's client library: the PIN_FLD_CITY field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldCity extends StrField {
    private static final FldCity INST = new FldCity();

    private FldCity() {
        super(10, "PIN_FLD_CITY");
    }

    public static FldCity getInst() {
        return INST;
    }
}
