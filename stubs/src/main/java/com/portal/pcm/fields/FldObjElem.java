/* Stand-in for the realtime server's client library: the PIN_FLD_OBJ_ELEM field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldObjElem extends ArrayField {
    private static final FldObjElem INST = new FldObjElem();

    private FldObjElem() {
        super(50, "PIN_FLD_OBJ_ELEM");
    }

    public static FldObjElem getInst() {
        return INST;
    }
}
