/* Stand-in for the realtime server's client library: the PIN_FLD_ZONEMAP_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldZonemapName extends StrField {
    private static final FldZonemapName INST = new FldZonemapName();

    private FldZonemapName() {
        super(2004, "PIN_FLD_ZONEMAP_NAME");
    }

    public static FldZonemapName getInst() {
        return INST;
    }
}
