/* Stand-in for the realtime server's client library: an array field holding a SparseArray of element FLists. */
package com.portal.pcm;

public class ArrayField extends Field {
    protected ArrayField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return ARRAY;
    }

    @Override
    Object parseValue(String text) {
        throw new IllegalArgumentException("an array has no single value");
    }
}
