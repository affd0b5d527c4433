/* Stand-in for the realtime server's client library: the PIN_FLD_VALUE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldValue extends StrField {
    private static final FldValue INST = new FldValue();

    private FldValue() {
        super(92, "PIN_FLD_VALUE");
    }

    public static FldValue getInst() {
        return INST;
    }
}
