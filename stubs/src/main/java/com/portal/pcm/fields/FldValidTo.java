/* Stand-in for the realtime server's client library: the PIN_FLD_VALID_TO field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldValidTo extends TStampField {
    private static final FldValidTo INST = new FldValidTo();

    private FldValidTo() {
        super(91, "PIN_FLD_VALID_TO");
    }

    public static FldValidTo getInst() {
        return INST;
    }
}
