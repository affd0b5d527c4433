/* Stand-in for the realtime server's client library: the PIN_FLD_BAL_IMPACTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldBalImpacts extends ArrayField {
    private static final FldBalImpacts INST = new FldBalImpacts();

    private FldBalImpacts() {
        super(2061, "PIN_FLD_BAL_IMPACTS");
    }

    public static FldBalImpacts getInst() {
        return INST;
    }
}
