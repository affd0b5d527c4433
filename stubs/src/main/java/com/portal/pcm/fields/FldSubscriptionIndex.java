/* Stand-in for the realtime server's client library: the PIN_FLD_SUBSCRIPTION_INDEX field. */
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public final class FldSubscriptionIndex extends IntField {
    private static final FldSubscriptionIndex INST = new FldSubscriptionIndex();

    private FldSubscriptionIndex() {
        super(3003, "PIN_FLD_SUBSCRIPTION_INDEX");
    }

    public static FldSubscriptionIndex getInst() {
        return INST;
    }
}
