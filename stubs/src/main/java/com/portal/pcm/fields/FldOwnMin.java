/* Stand-in for the realtime server's client library: the PIN_FLD_OWN_MIN field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldOwnMin extends DecimalField {
    private static final FldOwnMin INST = new FldOwnMin();

    private FldOwnMin() {
        super(2041, "PIN_FLD_OWN_MIN");
    }

    public static FldOwnMin getInst() {
        return INST;
    }
}
