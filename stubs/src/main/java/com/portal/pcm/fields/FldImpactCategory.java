/* Stand-in for the realtime server's client library: the PIN_FLD_IMPACT_CATEGORY field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldImpactCategory extends StrField {
    private static final FldImpactCategory INST = new FldImpactCategory();

    private FldImpactCategory() {
        super(42, "PIN_FLD_IMPACT_CATEGORY");
    }

    public static FldImpactCategory getInst() {
        return INST;
    }
}
