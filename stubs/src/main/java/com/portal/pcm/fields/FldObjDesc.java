/* Stand-in for the realtime server's client library: the PIN_FLD_OBJ_DESC field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldObjDesc extends ArrayField {
    private static final FldObjDesc INST = new FldObjDesc();

    private FldObjDesc() {
        super(49, "PIN_FLD_OBJ_DESC");
    }

    public static FldObjDesc getInst() {
        return INST;
    }
}
