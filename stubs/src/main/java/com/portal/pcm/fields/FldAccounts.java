/* Stand-in for the realtime server's client library: the PIN_FLD_ACCOUNTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldAccounts extends ArrayField {
    private static final FldAccounts INST = new FldAccounts();

    private FldAccounts() {
        super(3, "PIN_FLD_ACCOUNTS");
    }

    public static FldAccounts getInst() {
        return INST;
    }
}
