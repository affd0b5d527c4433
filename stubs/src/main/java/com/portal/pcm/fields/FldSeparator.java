/* Stand-in for the realtime server's client library: the PIN_FLD_SEPARATOR field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldSeparator extends StrField {
    private static final FldSeparator INST = new FldSeparator();

    private FldSeparator() {
        super(74, "PIN_FLD_SEPARATOR");
    }

    public static FldSeparator getInst() {
        return INST;
    }
}
