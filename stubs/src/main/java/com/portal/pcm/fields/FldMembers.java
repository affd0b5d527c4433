/* Stand-in for the realtime server's client library: the PIN_FLD_MEMBERS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldMembers extends ArrayField {
    private static final FldMembers INST = new FldMembers();

    private FldMembers() {
        super(46, "PIN_FLD_MEMBERS");
    }

    public static FldMembers getInst() {
        return INST;
    }
}
