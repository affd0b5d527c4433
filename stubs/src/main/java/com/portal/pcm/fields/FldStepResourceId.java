/* Stand-in for the realtime server's client library: the PIN_FLD_STEP_RESOURCE_ID field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldStepResourceId extends IntField {
    private static final FldStepResourceId INST = new FldStepResourceId();

    private FldStepResourceId() {
        super(2028, "PIN_FLD_STEP_RESOURCE_ID");
    }

    public static FldStepResourceId getInst() {
        return INST;
    }
}
