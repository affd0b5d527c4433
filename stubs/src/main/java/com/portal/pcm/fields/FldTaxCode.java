/* Stand-in for the realtime server's client library: the PIN_FLD_TAX_CODE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldTaxCode extends StrField {
    private static final FldTaxCode INST = new FldTaxCode();

    private FldTaxCode() {
        super(2005, "PIN_FLD_TAX_CODE");
    }

    public static FldTaxCode getInst() {
        return INST;
    }
}
