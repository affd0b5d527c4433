/* Stand-in for the realtime server's client library: the PIN_FLD_GL_SEGMENTS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldGlSegments extends ArrayField {
    private static final FldGlSegments INST = new FldGlSegments();

    private FldGlSegments() {
        super(40, "PIN_FLD_GL_SEGMENTS");
    }

    public static FldGlSegments getInst() {
        return INST;
    }
}
