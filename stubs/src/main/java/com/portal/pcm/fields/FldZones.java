/* Stand-in for the realtime server's client library: the PIN_FLD_ZONES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldZones extends ArrayField {
    private static final FldZones INST = new FldZones();

    private FldZones() {
        super(3037, "PIN_FLD_ZONES");
    }

    public static FldZones getInst() {
        return INST;
    }
}
