/* Stand-in for the price list model library: a service type of the realtime server (its attribute names, and the events mapped to it with their descriptions), written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;
import java.util.List;

public class Service {
    private final String mName;
    private final List<String> mAttributes = new ArrayList<>();
    private final List<String> mEvents = new ArrayList<>();
    private final List<String> mDescriptions = new ArrayList<>();

    public Service(String name) {
        mName = name;
    }

    public String getName() { return mName; }

    public int getAttributeCount() { return mAttributes.size(); }
    public String getAttribute(int i) { return mAttributes.get(i); }
    void addAttribute(String name) { mAttributes.add(name); }

    public int getEventCount() { return mEvents.size(); }
    /* the event type of the i-th mapped event */
    public String getEvent(int i) { return mEvents.get(i); }
    /* the description of the i-th mapped event */
    public String getDescription(int i) { return mDescriptions.get(i); }

    /* the description of an event mapped to this service, or "" */
    public String getEventDescription(String eventType) {
        int i = mEvents.indexOf(eventType);
        return i < 0 ? "" : mDescriptions.get(i);
    }

    void addEvent(String eventType, String description) {
        mEvents.add(eventType);
        mDescriptions.add(description == null || description.isEmpty() ? eventType : description);
    }

    public String toString() { return mName; }
}
