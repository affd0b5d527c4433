/* Stand-in for the realtime server's client library: a field holding an Integer. */
package com.portal.pcm;

public class IntField extends Field {
    protected IntField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return INT;
    }

    @Override
    Object parseValue(String text) {
        return text.equals("NULL") ? null : Integer.valueOf(text.trim());
    }
}
