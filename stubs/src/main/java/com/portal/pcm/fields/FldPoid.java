/* Stand-in for the realtime server's client library: the PIN_FLD_POID field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldPoid extends PoidField {
    private static final FldPoid INST = new FldPoid();

    private FldPoid() {
        super(62, "PIN_FLD_POID");
    }

    public static FldPoid getInst() {
        return INST;
    }
}
