/* Stand-in for the realtime server's client library: the PIN_FLD_FROM_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldFromName extends StrField {
    private static final FldFromName INST = new FldFromName();

    private FldFromName() {
        super(37, "PIN_FLD_FROM_NAME");
    }

    public static FldFromName getInst() {
        return INST;
    }
}
