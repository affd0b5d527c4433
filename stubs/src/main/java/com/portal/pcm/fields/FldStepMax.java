/* Stand-in for the realtime server's client library: the PIN_FLD_STEP_MAX field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldStepMax extends DecimalField {
    private static final FldStepMax INST = new FldStepMax();

    private FldStepMax() {
        super(2046, "PIN_FLD_STEP_MAX");
    }

    public static FldStepMax getInst() {
        return INST;
    }
}
