/* Stand-in for the realtime server's client library: an enumerated field holding an Integer. */
package com.portal.pcm;

public class EnumField extends IntField {
    protected EnumField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return ENUM;
    }
}
