/* Stand-in for the realtime server's client library: the PIN_FLD_SUPPLIER_NAME field. */
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public final class FldSupplierName extends StrField {
    private static final FldSupplierName INST = new FldSupplierName();

    private FldSupplierName() {
        super(82, "PIN_FLD_SUPPLIER_NAME");
    }

    public static FldSupplierName getInst() {
        return INST;
    }
}
