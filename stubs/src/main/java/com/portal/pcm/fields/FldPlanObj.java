/* Stand-in for the realtime server's client library: the PIN_FLD_PLAN_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldPlanObj extends PoidField {
    private static final FldPlanObj INST = new FldPlanObj();

    private FldPlanObj() {
        super(61, "PIN_FLD_PLAN_OBJ");
    }

    public static FldPlanObj getInst() {
        return INST;
    }
}
