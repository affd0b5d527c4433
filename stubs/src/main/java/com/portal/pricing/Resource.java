/* Stand-in for the price list model library: a balance element (currency or non-currency resource) of the realtime server's configuration, written from this program's callers. */
package com.portal.pricing;

/* natural order: by resource id */
public class Resource implements Comparable<Resource> {
    private final int mResource;
    private final String mName;
    private final int mConsumptionRule;

    public Resource(int resource, String name, int consumptionRule) {
        mResource = resource;
        mName = name == null ? "" : name;
        mConsumptionRule = consumptionRule;
    }

    public int getResource() { return mResource; }
    public String getName() { return mName; }
    public int getConsumptionRule() { return mConsumptionRule; }
    public String toString() { return mName; }

    public int compareTo(Resource o) { return Integer.compare(mResource, o.mResource); }
}
