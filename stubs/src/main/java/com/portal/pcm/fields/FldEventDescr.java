/* Stand-in for the realtime server's client library: the PIN_FLD_EVENT_DESCR field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldEventDescr extends StrField {
    private static final FldEventDescr INST = new FldEventDescr();

    private FldEventDescr() {
        super(3036, "PIN_FLD_EVENT_DESCR");
    }

    public static FldEventDescr getInst() {
        return INST;
    }
}
