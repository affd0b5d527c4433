/* Stand-in for the realtime server's client library: a time stamp field holding a java.util.Date. */
package com.portal.pcm;

import java.util.Date;

public class TStampField extends Field {
    protected TStampField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return TSTAMP;
    }

    /** Text form: "(milliseconds since the epoch)" followed by a readable date that is ignored. */
    @Override
    Object parseValue(String text) {
        if (text.equals("NULL"))
            return null;
        int end = text.indexOf(')');
        if (!text.startsWith("(") || end < 0)
            throw new IllegalArgumentException("time stamp value: " + text);
        return new Date(Long.parseLong(text.substring(1, end).trim()));
    }

    @Override
    String formatValue(Object value) {
        return value == null ? "NULL" : "(" + ((Date) value).getTime() + ") " + value;
    }
}
