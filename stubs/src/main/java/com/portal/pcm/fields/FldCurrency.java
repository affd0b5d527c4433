/* Stand-in for the realtime server's client library: the PIN_FLD_CURRENCY field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldCurrency extends IntField {
    private static final FldCurrency INST = new FldCurrency();

    private FldCurrency() {
        super(2015, "PIN_FLD_CURRENCY");
    }

    public static FldCurrency getInst() {
        return INST;
    }
}
