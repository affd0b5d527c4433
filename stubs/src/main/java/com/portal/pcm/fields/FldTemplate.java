/* Stand-in for the realtime server's client library: the PIN_FLD_TEMPLATE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldTemplate extends StrField {
    private static final FldTemplate INST = new FldTemplate();

    private FldTemplate() {
        super(85, "PIN_FLD_TEMPLATE");
    }

    public static FldTemplate getInst() {
        return INST;
    }
}
