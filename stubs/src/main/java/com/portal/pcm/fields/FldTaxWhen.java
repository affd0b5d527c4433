/* Stand-in for the realtime server's client library: the PIN_FLD_TAX_WHEN field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldTaxWhen extends EnumField {
    private static final FldTaxWhen INST = new FldTaxWhen();

    private FldTaxWhen() {
        super(2033, "PIN_FLD_TAX_WHEN");
    }

    public static FldTaxWhen getInst() {
        return INST;
    }
}
