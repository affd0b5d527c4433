/* Stand-in for the realtime server's client library: the PIN_FLD_CREDIT_LIMIT field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldCreditLimit extends DecimalField {
    private static final FldCreditLimit INST = new FldCreditLimit();

    private FldCreditLimit() {
        super(3007, "PIN_FLD_CREDIT_LIMIT");
    }

    public static FldCreditLimit getInst() {
        return INST;
    }
}
