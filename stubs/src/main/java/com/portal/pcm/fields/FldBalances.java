/* Stand-in for the realtime server's client library: the PIN_FLD_BALANCES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldBalances extends ArrayField {
    private static final FldBalances INST = new FldBalances();

    private FldBalances() {
        super(7, "PIN_FLD_BALANCES");
    }

    public static FldBalances getInst() {
        return INST;
    }
}
