/* Stand-in for the realtime server's client library: the PIN_FLD_SPONSORSHIPS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldSponsorships extends ArrayField {
    private static final FldSponsorships INST = new FldSponsorships();

    private FldSponsorships() {
        super(77, "PIN_FLD_SPONSORSHIPS");
    }

    public static FldSponsorships getInst() {
        return INST;
    }
}
