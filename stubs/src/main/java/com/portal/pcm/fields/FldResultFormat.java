/* Stand-in for the realtime server's client library: the PIN_FLD_RESULT_FORMAT field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldResultFormat extends IntField {
    private static final FldResultFormat INST = new FldResultFormat();

    private FldResultFormat() {
        super(71, "PIN_FLD_RESULT_FORMAT");
    }

    public static FldResultFormat getInst() {
        return INST;
    }
}
