/* Stand-in for the realtime server's client library: the PIN_FLD_PERMITTED field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldPermitted extends StrField {
    private static final FldPermitted INST = new FldPermitted();

    private FldPermitted() {
        super(58, "PIN_FLD_PERMITTED");
    }

    public static FldPermitted getInst() {
        return INST;
    }
}
