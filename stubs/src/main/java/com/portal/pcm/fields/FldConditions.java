/* Stand-in for the realtime server's client library: the PIN_FLD_CONDITIONS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldConditions extends ArrayField {
    private static final FldConditions INST = new FldConditions();

    private FldConditions() {
        super(3031, "PIN_FLD_CONDITIONS");
    }

    public static FldConditions getInst() {
        return INST;
    }
}
