/* Stand-in for the realtime server's client library: the PIN_FLD_DEPENDENT_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldDependentName extends StrField {
    private static final FldDependentName INST = new FldDependentName();

    private FldDependentName() {
        super(21, "PIN_FLD_DEPENDENT_NAME");
    }

    public static FldDependentName getInst() {
        return INST;
    }
}
