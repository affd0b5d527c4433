/* Stand-in for the realtime server's client library: the PIN_FLD_RESOURCE_ID field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldResourceId extends IntField {
    private static final FldResourceId INST = new FldResourceId();

    private FldResourceId() {
        super(3032, "PIN_FLD_RESOURCE_ID");
    }

    public static FldResourceId getInst() {
        return INST;
    }
}
