/* Stand-in for the realtime server's client library: the PIN_FLD_TYPE_STR field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldTypeStr extends StrField {
    private static final FldTypeStr INST = new FldTypeStr();

    private FldTypeStr() {
        super(3002, "PIN_FLD_TYPE_STR");
    }

    public static FldTypeStr getInst() {
        return INST;
    }
}
