/* Stand-in for the realtime server's client library: the PIN_FLD_GL_IDS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldGlIds extends ArrayField {
    private static final FldGlIds INST = new FldGlIds();

    private FldGlIds() {
        super(39, "PIN_FLD_GL_IDS");
    }

    public static FldGlIds getInst() {
        return INST;
    }
}
