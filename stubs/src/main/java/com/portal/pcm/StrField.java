/* Stand-in for the realtime server's client library: a field holding a String. */
package com.portal.pcm;

public class StrField extends Field {
    protected StrField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return STR;
    }

    @Override
    Object parseValue(String text) {
        if (text.equals("NULL"))
            return null;
        if (!text.startsWith("\"") || !text.endsWith("\"") || text.length() < 2)
            throw new IllegalArgumentException("string value not quoted: " + text);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < text.length() - 1; i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() - 1) {
                c = text.charAt(++i);
                sb.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    String formatValue(Object value) {
        if (value == null)
            return "NULL";
        String s = value.toString().replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        return "\"" + s + "\"";
    }
}
