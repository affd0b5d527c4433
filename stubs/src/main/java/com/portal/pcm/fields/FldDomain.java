/* Stand-in for the realtime server's client library: the PIN_FLD_DOMAIN field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDomain extends StrField {
    private static final FldDomain INST = new FldDomain();

    private FldDomain() {
        super(27, "PIN_FLD_DOMAIN");
    }

    public static FldDomain getInst() {
        return INST;
    }
}
