/* Stand-in for the realtime server's client library: the PIN_FLD_TRANSITIONS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldTransitions extends ArrayField {
    private static final FldTransitions INST = new FldTransitions();

    private FldTransitions() {
        super(88, "PIN_FLD_TRANSITIONS");
    }

    public static FldTransitions getInst() {
        return INST;
    }
}
