/* Stand-in for the realtime server's client library: the PIN_FLD_USAGE_DISCOUNT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldUsageDiscount extends DecimalField {
    private static final FldUsageDiscount INST = new FldUsageDiscount();

    private FldUsageDiscount() {
        super(3028, "PIN_FLD_USAGE_DISCOUNT");
    }

    public static FldUsageDiscount getInst() {
        return INST;
    }
}
