/* Stand-in for the price list XML loader: the validity periods of a deal's product or discount as the price list model reads them, written from this program's callers. */
package com.portal.loadpricelist;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.IntField;
import com.portal.pcm.fields.FldCycleEndOffset;
import com.portal.pcm.fields.FldCycleEndUnit;
import com.portal.pcm.fields.FldCycleStartOffset;
import com.portal.pcm.fields.FldCycleStartUnit;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPurchaseEndOffset;
import com.portal.pcm.fields.FldPurchaseEndUnit;
import com.portal.pcm.fields.FldPurchaseStartOffset;
import com.portal.pcm.fields.FldPurchaseStartUnit;
import com.portal.pcm.fields.FldUsageEndOffset;
import com.portal.pcm.fields.FldUsageEndUnit;
import com.portal.pcm.fields.FldUsageStartOffset;
import com.portal.pcm.fields.FldUsageStartUnit;

public class PLValidityDates {
    /*
     * The purchase, cycle and usage periods of a deal element (a PIN_FLD_PRODUCTS or
     * PIN_FLD_DISCOUNTS element of a deal): the start and end offset and unit of each, and
     * PIN_FLD_FLAGS (which periods start at first usage). What the element leaves out is
     * immediate (start) or never (end), offset 0 and unit 0, and no first-usage start.
     */
    public static FList calcValidityDates(FList element) throws EBufException {
        IntField[] fields = {FldPurchaseStartOffset.getInst(), FldPurchaseStartUnit.getInst(),
            FldPurchaseEndOffset.getInst(), FldPurchaseEndUnit.getInst(), FldCycleStartOffset.getInst(),
            FldCycleStartUnit.getInst(), FldCycleEndOffset.getInst(), FldCycleEndUnit.getInst(),
            FldUsageStartOffset.getInst(), FldUsageStartUnit.getInst(), FldUsageEndOffset.getInst(),
            FldUsageEndUnit.getInst(), FldFlags.getInst()};
        FList dates = new FList();
        for (IntField f : fields) {
            Integer value = element.get(f);
            dates.set(f, value == null ? 0 : value);
        }
        return dates;
    }
}
