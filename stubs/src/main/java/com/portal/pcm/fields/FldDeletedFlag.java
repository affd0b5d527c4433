/* Stand-in for the realtime server's client library: the PIN_FLD_DELETED_FLAG field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldDeletedFlag extends IntField {
    private static final FldDeletedFlag INST = new FldDeletedFlag();

    private FldDeletedFlag() {
        super(3001, "PIN_FLD_DELETED_FLAG");
    }

    public static FldDeletedFlag getInst() {
        return INST;
    }
}
