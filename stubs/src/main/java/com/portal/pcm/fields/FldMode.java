/* Stand-in for the realtime server's client library: the PIN_FLD_MODE field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldMode extends EnumField {
    private static final FldMode INST = new FldMode();

    private FldMode() {
        super(2037, "PIN_FLD_MODE");
    }

    public static FldMode getInst() {
        return INST;
    }
}
