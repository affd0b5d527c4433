/* Stand-in for the realtime server's client library: the PIN_FLD_DESCR field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDescr extends StrField {
    private static final FldDescr INST = new FldDescr();

    private FldDescr() {
        super(23, "PIN_FLD_DESCR");
    }

    public static FldDescr getInst() {
        return INST;
    }
}
