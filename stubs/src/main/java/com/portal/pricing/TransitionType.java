/* Stand-in for the price list model library: a kind of transition of the realtime server's configuration (its id and name), written from this program's callers. */
package com.portal.pricing;

public class TransitionType {
    private final int mId;
    private final String mType;

    public TransitionType(int id, String type) {
        mId = id;
        mType = type == null ? "" : type;
    }

    public int getTransitionID() { return mId; }
    public String getTransitionType() { return mType; }
    public String toString() { return mType; }
}
