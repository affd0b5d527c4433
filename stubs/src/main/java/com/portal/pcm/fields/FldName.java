/* Stand-in for the realtime server's client library: the PIN_FLD_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldName extends StrField {
    private static final FldName INST = new FldName();

    private FldName() {
        super(47, "PIN_FLD_NAME");
    }

    public static FldName getInst() {
        return INST;
    }
}
