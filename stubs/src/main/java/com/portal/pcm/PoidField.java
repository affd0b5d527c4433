/* Stand-in for the realtime server's client library: a field holding a Poid. */
package com.portal.pcm;

public class PoidField extends Field {
    protected PoidField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return POID;
    }

    @Override
    Object parseValue(String text) {
        return text.equals("NULL") ? null : Poid.valueOf(text);
    }
}
