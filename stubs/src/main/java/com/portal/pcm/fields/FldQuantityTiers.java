/* Stand-in for the realtime server's client library: the PIN_FLD_QUANTITY_TIERS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldQuantityTiers extends ArrayField {
    private static final FldQuantityTiers INST = new FldQuantityTiers();

    private FldQuantityTiers() {
        super(2060, "PIN_FLD_QUANTITY_TIERS");
    }

    public static FldQuantityTiers getInst() {
        return INST;
    }
}
