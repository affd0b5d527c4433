/* Stand-in for the realtime server's client library: the PIN_FLD_PARENT_SEGMENT field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldParentSegment extends StrField {
    private static final FldParentSegment INST = new FldParentSegment();

    private FldParentSegment() {
        super(57, "PIN_FLD_PARENT_SEGMENT");
    }

    public static FldParentSegment getInst() {
        return INST;
    }
}
