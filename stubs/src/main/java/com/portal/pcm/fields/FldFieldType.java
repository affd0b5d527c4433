/* Stand-in for the realtime server's client library: the PIN_FLD_FIELD_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.EnumField;

public final class FldFieldType extends EnumField {
    private static final FldFieldType INST = new FldFieldType();

    private FldFieldType() {
        super(34, "PIN_FLD_FIELD_TYPE");
    }

    public static FldFieldType getInst() {
        return INST;
    }
}
