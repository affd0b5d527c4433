/* Stand-in for the price list XML loader: holds what the last XML read or write failed on, written from this program's callers. */
package com.portal.loadpricelist;

public class LoadPriceList {
    // The XML element names and the root's revision that PLWriteXML writes and PLReadXML reads.
    static final String ROOT = "price_list";
    static final String REVISION = "1";
    static final String TYPE = "type", ELEMENT_ID = "elem", NULL = "null";

    private static String sErrMessage;

    // A new loader starts without an error.
    public LoadPriceList() {
        sErrMessage = null;
    }

    // What the last failed XML read or write failed on, or null.
    public static String getErrMessage() {
        return sErrMessage;
    }

    static void setErrMessage(String message) {
        sErrMessage = message;
    }
}
