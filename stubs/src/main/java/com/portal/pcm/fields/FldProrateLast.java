/* Stand-in for the realtime server's client library: the PIN_FLD_PRORATE_LAST field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldProrateLast extends EnumField {
    private static final FldProrateLast INST = new FldProrateLast();

    private FldProrateLast() {
        super(2035, "PIN_FLD_PRORATE_LAST");
    }

    public static FldProrateLast getInst() {
        return INST;
    }
}
