/* Stand-in for the realtime server's client library: the PIN_FLD_PLAN field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldPlan extends ArrayField {
    private static final FldPlan INST = new FldPlan();

    private FldPlan() {
        super(59, "PIN_FLD_PLAN");
    }

    public static FldPlan getInst() {
        return INST;
    }
}
