/* Stand-in for the price list model library: the rate plan selector of a usage map (its name and its selector table as an FList of PIN_FLD_COLUMNS and PIN_FLD_VALUE_RANGES), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldColumns;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldOperator;

/*
 * FList (PIN_FLD_RATE_PLAN_SELECTOR of a usage map): PIN_FLD_NAME and the fields of the selector table.
 */
public class RatePlanSelector {
    private static final String FOLD_RESOURCE_COLUMN = "PIN_FLD_FOLD.PIN_FLD_RESOURCE_ID";

    private String mName = "";
    private FList mSelector = new FList();

    public RatePlanSelector(UsageMap usageMap) {
    }

    RatePlanSelector(RatePlanSelector o) {
        mName = o.mName;
        mSelector = o.mSelector.copy();
    }

    RatePlanSelector(FList f) {
        mName = PricingUtils.getStrFromFlist(f, FldName.getInst(), "");
        mSelector = f.copy();
        mSelector.remove(FldName.getInst());
    }

    FList toFlist() {
        FList f = mSelector.copy();
        f.set(FldName.getInst(), mName);
        return f;
    }

    public String getName() { return mName; }
    public void setName(String name) { mName = name == null ? "" : name; }

    /* the selector table: PIN_FLD_COLUMNS and PIN_FLD_VALUE_RANGES (empty when no columns are defined) */
    public FList getSelector() { return mSelector; }
    public void setSelector(FList selector) { mSelector = selector == null ? new FList() : selector; }

    /* makes this a fold selector: one column, the resource to fold, and no rows yet */
    public void setFoldSelector() {
        FList column = new FList();
        column.set(FldFieldName.getInst(), FOLD_RESOURCE_COLUMN);
        column.set(FldOperator.getInst(), 0);
        SparseArray columns = new SparseArray();
        columns.add(0, column);
        mSelector = new FList();
        mSelector.set(FldColumns.getInst(), columns);
    }
}
