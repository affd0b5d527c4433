/* Stand-in for the realtime server's client library: the PIN_FLD_VALID_FROM field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldValidFrom extends TStampField {
    private static final FldValidFrom INST = new FldValidFrom();

    private FldValidFrom() {
        super(90, "PIN_FLD_VALID_FROM");
    }

    public static FldValidFrom getInst() {
        return INST;
    }
}
