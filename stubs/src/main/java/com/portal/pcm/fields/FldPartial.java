/* Stand-in for the realtime server's client library: the PIN_FLD_PARTIAL field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldPartial extends IntField {
    private static final FldPartial INST = new FldPartial();

    private FldPartial() {
        super(2009, "PIN_FLD_PARTIAL");
    }

    public static FldPartial getInst() {
        return INST;
    }
}
