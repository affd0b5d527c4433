/* Stand-in for the realtime server's client library: a field holding a java.math.BigDecimal. */
package com.portal.pcm;

import java.math.BigDecimal;

public class DecimalField extends Field {
    protected DecimalField(int num, String name) {
        super(num, name);
    }

    @Override
    public int getTypeID() {
        return DECIMAL;
    }

    @Override
    Object parseValue(String text) {
        return text.equals("NULL") ? null : new BigDecimal(text.trim());
    }

    @Override
    String formatValue(Object value) {
        return value == null ? "NULL" : ((BigDecimal) value).toPlainString();
    }
}
