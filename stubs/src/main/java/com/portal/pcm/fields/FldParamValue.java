/* Stand-in for the realtime server's client library: the PIN_FLD_PARAM_VALUE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldParamValue extends StrField {
    private static final FldParamValue INST = new FldParamValue();

    private FldParamValue() {
        super(54, "PIN_FLD_PARAM_VALUE");
    }

    public static FldParamValue getInst() {
        return INST;
    }
}
