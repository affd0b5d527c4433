/* Stand-in for the realtime server's client library: the PIN_FLD_DEPENDENCIES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldDependencies extends ArrayField {
    private static final FldDependencies INST = new FldDependencies();

    private FldDependencies() {
        super(20, "PIN_FLD_DEPENDENCIES");
    }

    public static FldDependencies getInst() {
        return INST;
    }
}
