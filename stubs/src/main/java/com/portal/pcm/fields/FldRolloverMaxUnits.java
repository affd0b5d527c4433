/* Stand-in for the realtime server's client library: the PIN_FLD_ROLLOVER_MAX_UNITS field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldRolloverMaxUnits extends DecimalField {
    private static final FldRolloverMaxUnits INST = new FldRolloverMaxUnits();

    private FldRolloverMaxUnits() {
        super(2050, "PIN_FLD_ROLLOVER_MAX_UNITS");
    }

    public static FldRolloverMaxUnits getInst() {
        return INST;
    }
}
