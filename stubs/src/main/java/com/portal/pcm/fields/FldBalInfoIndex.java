/* Stand-in for the realtime server's client library: the PIN_FLD_BAL_INFO_INDEX field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldBalInfoIndex extends IntField {
    private static final FldBalInfoIndex INST = new FldBalInfoIndex();

    private FldBalInfoIndex() {
        super(3004, "PIN_FLD_BAL_INFO_INDEX");
    }

    public static FldBalInfoIndex getInst() {
        return INST;
    }
}
