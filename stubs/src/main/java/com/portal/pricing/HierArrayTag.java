/* Stand-in for the price list model library: one entry of a flat hierarchy (a zone of a zone map), whose children are the entries kidStart..kidEnd (kidStart 0: none), written from this program's callers. */
package com.portal.pricing;

public class HierArrayTag {
    private final String mData;
    private final int mKidStart;
    private final int mKidEnd;

    public HierArrayTag(String data, int kidStart, int kidEnd) {
        mData = data == null ? "" : data;
        mKidStart = kidStart;
        mKidEnd = kidEnd;
    }

    public String getData() { return mData; }
    public int getKidStart() { return mKidStart; }
    public int getKidEnd() { return mKidEnd; }
    public String toString() { return mData; }
}
