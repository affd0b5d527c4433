/* Stand-in for the realtime server's client library: the PIN_FLD_CHARGESHARE_MODEL field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldChargeshareModel extends StrField {
    private static final FldChargeshareModel INST = new FldChargeshareModel();

    private FldChargeshareModel() {
        super(2008, "PIN_FLD_CHARGESHARE_MODEL");
    }

    public static FldChargeshareModel getInst() {
        return INST;
    }
}
