/* Stand-in for the realtime server's client library: the PIN_FLD_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldType extends EnumField {
    private static final FldType INST = new FldType();

    private FldType() {
        super(89, "PIN_FLD_TYPE");
    }

    public static FldType getInst() {
        return INST;
    }
}
