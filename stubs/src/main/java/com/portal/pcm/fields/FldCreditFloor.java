/* Stand-in for the realtime server's client library: the PIN_FLD_CREDIT_FLOOR field. */
package com.portal.pcm.fields;

import com.portal.pcm.DecimalField;

public final class FldCreditFloor extends DecimalField {
    private static final FldCreditFloor INST = new FldCreditFloor();

    private FldCreditFloor() {
        super(3008, "PIN_FLD_CREDIT_FLOOR");
    }

    public static FldCreditFloor getInst() {
        return INST;
    }
}
