/* Stand-in for the realtime server's client library: the PIN_FLD_STEP_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldStepType extends EnumField {
    private static final FldStepType INST = new FldStepType();

    private FldStepType() {
        super(2036, "PIN_FLD_STEP_TYPE");
    }

    public static FldStepType getInst() {
        return INST;
    }
}
