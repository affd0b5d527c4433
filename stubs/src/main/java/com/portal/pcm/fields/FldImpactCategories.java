/* Stand-in for the realtime server's client library: the PIN_FLD_IMPACT_CATEGORIES field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldImpactCategories extends ArrayField {
    private static final FldImpactCategories INST = new FldImpactCategories();

    private FldImpactCategories() {
        super(41, "PIN_FLD_IMPACT_CATEGORIES");
    }

    public static FldImpactCategories getInst() {
        return INST;
    }
}
