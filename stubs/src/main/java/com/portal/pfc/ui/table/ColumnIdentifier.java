/* Stand-in for the widget library's column identifier: a table column's name and how its values sort, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.math.BigDecimal;

public class ColumnIdentifier {
    private static final int TEXT = 0, NUMERIC = 1, ALPHANUMERIC = 2;

    private final Object mName;
    private int mType = TEXT;

    public ColumnIdentifier(Object name) {
        mName = name;
    }

    /** Values sort as numbers; values that are no number sort first. */
    public void setIsNumeric() {
        mType = NUMERIC;
    }

    /** Numbers sort by value and before texts, texts alphabetically. */
    public void setIsAlphaNumeric() {
        mType = ALPHANUMERIC;
    }

    /** Compares two values by this column's kind, or returns null when it is a plain column. */
    Integer compare(Object a, Object b) {
        if (mType == TEXT) {
            return null;
        }
        BigDecimal x = toNumber(a), y = toNumber(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x == null ? -1 : 1;
        }
        return mType == NUMERIC ? 0 : String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static BigDecimal toNumber(Object value) {
        try {
            return value == null ? null : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(mName);
    }
}
