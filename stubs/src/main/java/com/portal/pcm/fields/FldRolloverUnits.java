/* Stand-in for the realtime server's client library: the PIN_FLD_ROLLOVER_UNITS field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldRolloverUnits extends DecimalField {
    private static final FldRolloverUnits INST = new FldRolloverUnits();

    private FldRolloverUnits() {
        super(2049, "PIN_FLD_ROLLOVER_UNITS");
    }

    public static FldRolloverUnits getInst() {
        return INST;
    }
}
