/* Stand-in for the realtime server's client library: the PIN_FLD_FIELD_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldFieldName extends StrField {
    private static final FldFieldName INST = new FldFieldName();

    private FldFieldName() {
        super(32, "PIN_FLD_FIELD_NAME");
    }

    public static FldFieldName getInst() {
        return INST;
    }
}
