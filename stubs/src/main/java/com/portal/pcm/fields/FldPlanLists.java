/* Stand-in for the realtime server's client library: the PIN_FLD_PLAN_LISTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldPlanLists extends ArrayField {
    private static final FldPlanLists INST = new FldPlanLists();

    private FldPlanLists() {
        super(60, "PIN_FLD_PLAN_LISTS");
    }

    public static FldPlanLists getInst() {
        return INST;
    }
}
