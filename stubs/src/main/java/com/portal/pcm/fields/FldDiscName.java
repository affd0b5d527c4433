/* Stand-in for the realtime server's client library: the PIN_FLD_DISC_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDiscName extends StrField {
    private static final FldDiscName INST = new FldDiscName();

    private FldDiscName() {
        super(24, "PIN_FLD_DISC_NAME");
    }

    public static FldDiscName getInst() {
        return INST;
    }
}
