/* Stand-in for the realtime server's client library: the PIN_FLD_DEPENDEE_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDependeeName extends StrField {
    private static final FldDependeeName INST = new FldDependeeName();

    private FldDependeeName() {
        super(18, "PIN_FLD_DEPENDEE_NAME");
    }

    public static FldDependeeName getInst() {
        return INST;
    }
}
