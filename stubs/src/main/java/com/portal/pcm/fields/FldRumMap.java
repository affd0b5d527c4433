/* Stand-in for the realtime server's client library: the PIN_FLD_RUM_MAP field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRumMap extends ArrayField {
    private static final FldRumMap INST = new FldRumMap();

    private FldRumMap() {
        super(73, "PIN_FLD_RUM_MAP");
    }

    public static FldRumMap getInst() {
        return INST;
    }
}
