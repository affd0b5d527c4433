/* Stand-in for the price list model library: an event type of the realtime server (its RUMs, its attributes, whether the pipeline rates it), written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.List;

public class EventData {
    private final String mName;
    private final List<String> mRums = new ArrayList<>();
    private final List<String> mAttributes = new ArrayList<>();
    private boolean mPipeLineEvent;
    private Integer mPinFieldUnit;

    public EventData(String name) {
        mName = name;
    }

    public String getName() { return mName; }

    public void addRum(String rum) { if (!mRums.contains(rum)) mRums.add(rum); }
    public int getRumCount() { return mRums.size(); }
    public String getRum(int i) { return mRums.get(i); }

    public void addAttribute(String fieldName) { mAttributes.add(fieldName); }
    public int getAttributeCount() { return mAttributes.size(); }
    public String getAttribute(int i) { return mAttributes.get(i); }

    public boolean isPipeLineEvent() { return mPipeLineEvent; }
    public void setPipeLineEvent(boolean pipeLine) { mPipeLineEvent = pipeLine; }

    /* the unit of the event's rating (e.g. the cycle unit of a cycle event), null when unknown */
    public Integer getPinFieldUnit() { return mPinFieldUnit; }
    public void setPinFieldUnit(Integer unit) { mPinFieldUnit = unit; }

    public String toString() { return mName; }
}
