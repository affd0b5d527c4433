/* Stand-in for the realtime server's client library: the PIN_FLD_ADDRESS field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldAddress extends StrField {
    private static final FldAddress INST = new FldAddress();

    private FldAddress() {
        super(4, "PIN_FLD_ADDRESS");
    }

    public static FldAddress getInst() {
        return INST;
    }
}
