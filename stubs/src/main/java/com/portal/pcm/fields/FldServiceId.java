/* Stand-in for the realtime server's client library: the PIN_FLD_SERVICE_ID field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldServiceId extends StrField {
    private static final FldServiceId INST = new FldServiceId();

    private FldServiceId() {
        super(3012, "PIN_FLD_SERVICE_ID");
    }

    public static FldServiceId getInst() {
        return INST;
    }
}
