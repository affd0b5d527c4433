/* Stand-in for the realtime server's client library: the PIN_FLD_STEP_MIN field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldStepMin extends DecimalField {
    private static final FldStepMin INST = new FldStepMin();

    private FldStepMin() {
        super(2045, "PIN_FLD_STEP_MIN");
    }

    public static FldStepMin getInst() {
        return INST;
    }
}
