/* Stand-in for the realtime server's client library: the PIN_FLD_MINIMUM field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldMinimum extends DecimalField {
    private static final FldMinimum INST = new FldMinimum();

    private FldMinimum() {
        super(3030, "PIN_FLD_MINIMUM");
    }

    public static FldMinimum getInst() {
        return INST;
    }
}
