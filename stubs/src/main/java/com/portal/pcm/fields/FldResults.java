/* Stand-in for the realtime server's client library: the PIN_FLD_RESULTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldResults extends ArrayField {
    private static final FldResults INST = new FldResults();

    private FldResults() {
        super(72, "PIN_FLD_RESULTS");
    }

    public static FldResults getInst() {
        return INST;
    }
}
