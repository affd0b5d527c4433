/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_MAP field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldUsageMap extends ArrayField {
    private static final FldUsageMap INST = new FldUsageMap();

    private FldUsageMap() {
        super(2053, "PIN_FLD_USAGE_MAP");
    }

    public static FldUsageMap getInst() {
        return INST;
    }
}
