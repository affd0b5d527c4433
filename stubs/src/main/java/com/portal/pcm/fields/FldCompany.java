/* Stand-in for the realtime server's client library: the PIN_FLD_COMPANY field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldCompany extends StrField {
    private static final FldCompany INST = new FldCompany();

    private FldCompany() {
        super(12, "PIN_FLD_COMPANY");
    }

    public static FldCompany getInst() {
        return INST;
    }
}
