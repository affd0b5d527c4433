/* Stand-in for the realtime server's client library: the PIN_FLD_LIMIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldLimit extends ArrayField {
    private static final FldLimit INST = new FldLimit();

    private FldLimit() {
        super(3006, "PIN_FLD_LIMIT");
    }

    public static FldLimit getInst() {
        return INST;
    }
}
