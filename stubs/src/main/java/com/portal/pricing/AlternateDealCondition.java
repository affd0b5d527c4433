/* Stand-in for the price list model library: a resource condition under which an alternate deal is the better price (resource, comparison operator, amount), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldAmount;
import com.portal.pcm.fields.FldOperator;
import com.portal.pcm.fields.FldResourceId;

import java.math.BigDecimal;

/*
 * FList (an element of PIN_FLD_CONDITIONS): PIN_FLD_RESOURCE_ID, PIN_FLD_OPERATOR (0 =, 1 !=, 2 <,
 * 3 >, 4 <=, 5 >=), PIN_FLD_AMOUNT. A new condition has no resource or operator (-1) and an amount of 0.
 */
public class AlternateDealCondition {
    private int mResourceId = -1;
    private int mOperator = -1;
    private BigDecimal mAmount = Constants.BIG_DECIMAL_DEFAULT;

    public int getResourceId() { return mResourceId; }
    public void setResourceId(int id) { mResourceId = id; }
    public int getOperator() { return mOperator; }
    public void setOperator(Integer op) { mOperator = op == null ? -1 : op.intValue(); }
    public BigDecimal getAmount() { return mAmount; }
    public void setAmount(BigDecimal amount) { mAmount = amount; }

    public AlternateDealCondition duplicate() {
        AlternateDealCondition c = new AlternateDealCondition();
        c.mResourceId = mResourceId;
        c.mOperator = mOperator;
        c.mAmount = mAmount;
        return c;
    }

    void populate(FList f) {
        mResourceId = PricingUtils.getIntFromFlist(f, FldResourceId.getInst(), -1);
        mOperator = PricingUtils.getEnumFromFlist(f, FldOperator.getInst(), -1);
        mAmount = PricingUtils.getDecimalFromFlist(f, FldAmount.getInst(), Constants.BIG_DECIMAL_DEFAULT);
    }

    FList toFlist() {
        FList f = new FList();
        f.set(FldResourceId.getInst(), mResourceId);
        f.set(FldOperator.getInst(), mOperator);
        if (mAmount != null)
            f.set(FldAmount.getInst(), mAmount);
        return f;
    }
}
