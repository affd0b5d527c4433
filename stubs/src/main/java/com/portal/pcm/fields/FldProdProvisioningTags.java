/* Stand-in for the realtime server's client library: the PIN_FLD_PROD_PROVISIONING_TAGS field. */
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public final class FldProdProvisioningTags extends ArrayField {
    private static final FldProdProvisioningTags INST = new FldProdProvisioningTags();

    private FldProdProvisioningTags() {
        super(65, "PIN_FLD_PROD_PROVISIONING_TAGS");
    }

    public static FldProdProvisioningTags getInst() {
        return INST;
    }
}
