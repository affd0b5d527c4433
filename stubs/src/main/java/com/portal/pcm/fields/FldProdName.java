/* Stand-in for the realtime server's client library: the PIN_FLD_PROD_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldProdName extends StrField {
    private static final FldProdName INST = new FldProdName();

    private FldProdName() {
        super(64, "PIN_FLD_PROD_NAME");
    }

    public static FldProdName getInst() {
        return INST;
    }
}
