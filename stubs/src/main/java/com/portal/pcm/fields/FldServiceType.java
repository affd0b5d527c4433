/* Stand-in for the realtime server's client library: the PIN_FLD_SERVICE_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldServiceType extends StrField {
    private static final FldServiceType INST = new FldServiceType();

    private FldServiceType() {
        super(3034, "PIN_FLD_SERVICE_TYPE");
    }

    public static FldServiceType getInst() {
        return INST;
    }
}
