/* Stand-in for the realtime server's client library: the PIN_FLD_FIELD_NUM field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldFieldNum extends IntField {
    private static final FldFieldNum INST = new FldFieldNum();

    private FldFieldNum() {
        super(33, "PIN_FLD_FIELD_NUM");
    }

    public static FldFieldNum getInst() {
        return INST;
    }
}
