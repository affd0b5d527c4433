/* Stand-in for the realtime server's client library: the PIN_FLD_RUM_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldRumName extends StrField {
    private static final FldRumName INST = new FldRumName();

    private FldRumName() {
        super(2002, "PIN_FLD_RUM_NAME");
    }

    public static FldRumName getInst() {
        return INST;
    }
}
