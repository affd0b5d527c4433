/* Stand-in for the price list model library: a rule for the order in which sub-balances are consumed (its id, name and description), written from this program's callers. */
package com.portal.pricing;

public class ConsumptionRules {
    private final int mId;
    private final String mName;
    private final String mDesc;

    public ConsumptionRules(int id, String name, String desc) {
        mId = id;
        mName = name;
        mDesc = desc;
    }

    public int getConRuleId() { return mId; }
    public String getConRuleName() { return mName; }
    public String getConRuleDesc() { return mDesc; }
    public String toString() { return mName; }
}
