/* Stand-in for the realtime server's client library: the PIN_FLD_TAX_SUPPLIER field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldTaxSupplier extends IntField {
    private static final FldTaxSupplier INST = new FldTaxSupplier();

    private FldTaxSupplier() {
        super(83, "PIN_FLD_TAX_SUPPLIER");
    }

    public static FldTaxSupplier getInst() {
        return INST;
    }
}
