/* Stand-in for the realtime server's client library: the PIN_FLD_NAMEINFO field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldNameinfo extends ArrayField {
    private static final FldNameinfo INST = new FldNameinfo();

    private FldNameinfo() {
        super(48, "PIN_FLD_NAMEINFO");
    }

    public static FldNameinfo getInst() {
        return INST;
    }
}
