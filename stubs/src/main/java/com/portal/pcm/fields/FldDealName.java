/* Stand-in for the realtime server's client library: the PIN_FLD_DEAL_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDealName extends StrField {
    private static final FldDealName INST = new FldDealName();

    private FldDealName() {
        super(15, "PIN_FLD_DEAL_NAME");
    }

    public static FldDealName getInst() {
        return INST;
    }
}
