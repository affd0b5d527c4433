/* Stand-in for the realtime server's client library: the PIN_FLD_BAL_INFO field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldBalInfo extends ArrayField {
    private static final FldBalInfo INST = new FldBalInfo();

    private FldBalInfo() {
        super(3005, "PIN_FLD_BAL_INFO");
    }

    public static FldBalInfo getInst() {
        return INST;
    }
}
