/* Stand-in for the realtime server's client library: the PIN_FLD_CYCLE_DISCOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldCycleDiscount extends DecimalField {
    private static final FldCycleDiscount INST = new FldCycleDiscount();

    private FldCycleDiscount() {
        super(3027, "PIN_FLD_CYCLE_DISCOUNT");
    }

    public static FldCycleDiscount getInst() {
        return INST;
    }
}
