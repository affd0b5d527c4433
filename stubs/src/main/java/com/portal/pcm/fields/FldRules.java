/* Stand-in for the realtime server's client library: the PIN_FLD_RULES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldRules extends ArrayField {
    private static final FldRules INST = new FldRules();

    private FldRules() {
        super(3010, "PIN_FLD_RULES");
    }

    public static FldRules getInst() {
        return INST;
    }
}
