/* Stand-in for the realtime server's client library: the PIN_FLD_PRODUCTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldProducts extends ArrayField {
    private static final FldProducts INST = new FldProducts();

    private FldProducts() {
        super(67, "PIN_FLD_PRODUCTS");
    }

    public static FldProducts getInst() {
        return INST;
    }
}
