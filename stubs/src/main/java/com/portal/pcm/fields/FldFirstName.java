/* Stand-in for the realtime server's client library: the PIN_FLD_FIRST_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldFirstName extends StrField {
    private static final FldFirstName INST = new FldFirstName();

    private FldFirstName() {
        super(35, "PIN_FLD_FIRST_NAME");
    }

    public static FldFirstName getInst() {
        return INST;
    }
}
