/* Stand-in for the realtime server's client library: the PIN_FLD_PARAM_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldParamName extends StrField {
    private static final FldParamName INST = new FldParamName();

    private FldParamName() {
        super(53, "PIN_FLD_PARAM_NAME");
    }

    public static FldParamName getInst() {
        return INST;
    }
}
