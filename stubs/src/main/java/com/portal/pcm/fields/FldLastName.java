/* Stand-in for the realtime server's client library: the PIN_FLD_LAST_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldLastName extends StrField {
    private static final FldLastName INST = new FldLastName();

    private FldLastName() {
        super(44, "PIN_FLD_LAST_NAME");
    }

    public static FldLastName getInst() {
        return INST;
    }
}
