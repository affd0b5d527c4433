/* Stand-in for the realtime server's client library: the PIN_FLD_MOD_T field. */
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public final class FldModT extends TStampField {
    private static final FldModT INST = new FldModT();

    private FldModT() {
        super(2052, "PIN_FLD_MOD_T");
    }

    public static FldModT getInst() {
        return INST;
    }
}
