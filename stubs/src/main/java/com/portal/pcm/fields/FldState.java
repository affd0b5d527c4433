/* Stand-in for the realtime server's client library: the PIN_FLD_STATE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldState extends StrField {
    private static final FldState INST = new FldState();

    private FldState() {
        super(79, "PIN_FLD_STATE");
    }

    public static FldState getInst() {
        return INST;
    }
}
