/* Stand-in for the realtime server's client library: the PIN_FLD_MODEL_SELECTOR field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldModelSelector extends StrField {
    private static final FldModelSelector INST = new FldModelSelector();

    private FldModelSelector() {
        super(2007, "PIN_FLD_MODEL_SELECTOR");
    }

    public static FldModelSelector getInst() {
        return INST;
    }
}
