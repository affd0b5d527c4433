/* Stand-in for the realtime server's client library: the PIN_FLD_ALIAS_LIST field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldAliasList extends ArrayField {
    private static final FldAliasList INST = new FldAliasList();

    private FldAliasList() {
        super(5, "PIN_FLD_ALIAS_LIST");
    }

    public static FldAliasList getInst() {
        return INST;
    }
}
