/* Stand-in for the price list model library: a general ledger id of the realtime server's configuration, written from this program's callers. */
package com.portal.pricing;

public class Glid {
    private final int mGlid;
    private final String mDescr;

    public Glid(int glid, String descr) {
        mGlid = glid;
        mDescr = descr == null ? "" : descr;
    }

    public int getGlid() { return mGlid; }
    public String getDescr() { return mDescr; }
    public String toString() { return mGlid + " " + mDescr; }
}
