/* Stand-in for the realtime server's client library: the PIN_FLD_ACCOUNT_NO field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldAccountNo extends StrField {
    private static final FldAccountNo INST = new FldAccountNo();

    private FldAccountNo() {
        super(1, "PIN_FLD_ACCOUNT_NO");
    }

    public static FldAccountNo getInst() {
        return INST;
    }
}
