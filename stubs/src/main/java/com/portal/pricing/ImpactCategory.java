/* Stand-in for the price list model library: an impact category of the realtime server's configuration, written from this program's callers. */
package com.portal.pricing;

public class ImpactCategory {
    private final String mName;

    public ImpactCategory(String name) {
        mName = name == null ? "" : name;
    }

    public String getName() { return mName; }
    public String toString() { return mName; }
}
