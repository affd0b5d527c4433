/* Stand-in for the realtime server's client library: the PIN_FLD_PROVISIONING_TAG field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldProvisioningTag extends StrField {
    private static final FldProvisioningTag INST = new FldProvisioningTag();

    private FldProvisioningTag() {
        super(2003, "PIN_FLD_PROVISIONING_TAG");
    }

    public static FldProvisioningTag getInst() {
        return INST;
    }
}
