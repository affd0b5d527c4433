/* Stand-in for the price list model library: the account object specification of the realtime server (its attribute names), written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.List;

public class Account {
    private final List<String> mAttributes;

    public Account(List<String> attributes) {
        mAttributes = new ArrayList<>(attributes);
    }

    public int getAttributeCount() { return mAttributes.size(); }
    public String getAttribute(int i) { return mAttributes.get(i); }
}
