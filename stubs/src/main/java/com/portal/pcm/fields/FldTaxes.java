/* Stand-in for the realtime server's client library: the PIN_FLD_TAXES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldTaxes extends ArrayField {
    private static final FldTaxes INST = new FldTaxes();

    private FldTaxes() {
        super(84, "PIN_FLD_TAXES");
    }

    public static FldTaxes getInst() {
        return INST;
    }
}
