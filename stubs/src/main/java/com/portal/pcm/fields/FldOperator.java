/* Stand-in for the realtime server's client library: the PIN_FLD_OPERATOR field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldOperator extends EnumField {
    private static final FldOperator INST = new FldOperator();

    private FldOperator() {
        super(52, "PIN_FLD_OPERATOR");
    }

    public static FldOperator getInst() {
        return INST;
    }
}
