/* Stand-in for the price list model library: the RUMs a product uses for one event type, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.List;

public class RumMap {
    private String mEventType = "";
    private final List<String> mRums = new ArrayList<>();

    public RumMap() {
    }

    public RumMap(RumMap other) {
        mEventType = other.mEventType;
        mRums.addAll(other.mRums);
    }

    public String getEventType() { return mEventType; }
    public void setEventType(String eventType) { mEventType = eventType == null ? "" : eventType; }

    public void addRum(String rum) { if (!mRums.contains(rum)) mRums.add(rum); }
    public void removeRum(String rum) { mRums.remove(rum); }
    public String getRum(int i) { return mRums.get(i); }
    public int rumListSize() { return mRums.size(); }
}
