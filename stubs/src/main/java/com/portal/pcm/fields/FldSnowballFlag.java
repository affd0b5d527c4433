/* Stand-in for the realtime server's client library: the PIN_FLD_SNOWBALL_FLAG field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldSnowballFlag extends IntField {
    private static final FldSnowballFlag INST = new FldSnowballFlag();

    private FldSnowballFlag() {
        super(2032, "PIN_FLD_SNOWBALL_FLAG");
    }

    public static FldSnowballFlag getInst() {
        return INST;
    }
}
