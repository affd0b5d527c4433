/* Stand-in for the realtime server's client library: the PIN_FLD_GL_ID field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldGlId extends IntField {
    private static final FldGlId INST = new FldGlId();

    private FldGlId() {
        super(2029, "PIN_FLD_GL_ID");
    }

    public static FldGlId getInst() {
        return INST;
    }
}
