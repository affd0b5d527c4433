/* Stand-in for the realtime server's client library: the PIN_FLD_ROLLOVER_UOM field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldRolloverUom extends EnumField {
    private static final FldRolloverUom INST = new FldRolloverUom();

    private FldRolloverUom() {
        super(2038, "PIN_FLD_ROLLOVER_UOM");
    }

    public static FldRolloverUom getInst() {
        return INST;
    }
}
