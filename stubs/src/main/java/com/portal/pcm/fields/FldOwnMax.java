/* Stand-in for the realtime server's client library: the PIN_FLD_OWN_MAX field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldOwnMax extends DecimalField {
    private static final FldOwnMax INST = new FldOwnMax();

    private FldOwnMax() {
        super(2042, "PIN_FLD_OWN_MAX");
    }

    public static FldOwnMax getInst() {
        return INST;
    }
}
