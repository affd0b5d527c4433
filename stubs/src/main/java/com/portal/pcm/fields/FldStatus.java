/* Stand-in for the realtime server's client library: the PIN_FLD_STATUS field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldStatus extends EnumField {
    private static final FldStatus INST = new FldStatus();

    private FldStatus() {
        super(80, "PIN_FLD_STATUS");
    }

    public static FldStatus getInst() {
        return INST;
    }
}
