/* Stand-in for the realtime server's client library: a substruct field holding one FList. */
package com.portal.pcm;

public class SubStructField extends Field {
    protected SubStructField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return SUBSTRUCT;
    }

    @Override
    Object parseValue(String text) {
        throw new IllegalArgumentException("a substruct has no single value");
    }
}
