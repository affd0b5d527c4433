/* Stand-in for the realtime server's client library: the PIN_FLD_CONSUMPTION_RULE field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldConsumptionRule extends EnumField {
    private static final FldConsumptionRule INST = new FldConsumptionRule();

    private FldConsumptionRule() {
        super(3011, "PIN_FLD_CONSUMPTION_RULE");
    }

    public static FldConsumptionRule getInst() {
        return INST;
    }
}
