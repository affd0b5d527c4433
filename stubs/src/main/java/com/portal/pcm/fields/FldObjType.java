/* Stand-in for the realtime server's client library: the PIN_FLD_OBJ_TYPE field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldObjType extends StrField {
    private static final FldObjType INST = new FldObjType();

    private FldObjType() {
        super(3035, "PIN_FLD_OBJ_TYPE");
    }

    public static FldObjType getInst() {
        return INST;
    }
}
