/* Stand-in for the realtime server's client library: the PIN_FLD_LOGINS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldLogins extends ArrayField {
    private static final FldLogins INST = new FldLogins();

    private FldLogins() {
        super(45, "PIN_FLD_LOGINS");
    }

    public static FldLogins getInst() {
        return INST;
    }
}
