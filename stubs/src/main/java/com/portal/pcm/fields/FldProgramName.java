/* Stand-in for the realtime server's client library: the PIN_FLD_PROGRAM_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldProgramName extends StrField {
    private static final FldProgramName INST = new FldProgramName();

    private FldProgramName() {
        super(68, "PIN_FLD_PROGRAM_NAME");
    }

    public static FldProgramName getInst() {
        return INST;
    }
}
