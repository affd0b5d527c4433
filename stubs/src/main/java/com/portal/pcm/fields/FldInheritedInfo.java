/* Stand-in for the realtime server's client library: the PIN_FLD_INHERITED_INFO field. */
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public final class FldInheritedInfo extends SubStructField {
    private static final FldInheritedInfo INST = new FldInheritedInfo();

    private FldInheritedInfo() {
        super(43, "PIN_FLD_INHERITED_INFO");
    }

    public static FldInheritedInfo getInst() {
        return INST;
    }
}
