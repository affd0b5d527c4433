/* Stand-in for the realtime server's client library: the PIN_FLD_DEAL_OBJ field. */
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public final class FldDealObj extends PoidField {
    private static final FldDealObj INST = new FldDealObj();

    private FldDealObj() {
        super(16, "PIN_FLD_DEAL_OBJ");
    }

    public static FldDealObj getInst() {
        return INST;
    }
}
