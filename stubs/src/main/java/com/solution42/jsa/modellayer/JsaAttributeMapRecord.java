/* Stand-in for the pipeline data layer's attribute map entry: one attribute of a business object with its label and width and, for a table column, the column name, value type, key flag and key sequence; written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.util.nls.JsaNLS;

import java.util.MissingResourceException;

public class JsaAttributeMapRecord {
    /** Bean property of the business object, e.g. "codeColumn" read by getCodeColumn(). */
    private final String attribute;
    private final String label;
    private final int width;
    /** Table column (lower case), null for an attribute that is only shown. */
    private final String column;
    private final Class<?> type;
    private final boolean key;
    private final String sequence;

    /** An attribute shown in a list: property name, column title, column width. */
    public JsaAttributeMapRecord(String attribute, String label, int width) {
        this.attribute = attribute;
        this.label = label;
        this.width = width;
        this.column = null;
        this.type = null;
        this.key = false;
        this.sequence = null;
    }

    /**
     * A table column. Its attribute is the column name plus "Column" (column "tax_code" is
     * read by getTax_codeColumn()), its label the text "int.smacc.db"/TAX_CODE (the column name where the
     * bundle has none). Types: String,
     * Integer, Long, Double, BigDecimal, java.util.Date (read as Timestamp), byte[], Boolean.
     * A key column with a sequence gets its value from that sequence when inserted empty.
     */
    public JsaAttributeMapRecord(String column, Class<?> type, boolean key, String sequence) {
        this.column = column.toLowerCase();
        this.attribute = this.column + "Column";
        this.label = null;
        this.width = 100;
        this.type = type;
        this.key = key;
        this.sequence = sequence;
    }

    public JsaAttributeMapRecord(String column, Class<?> type) {
        this(column, type, false, null);
    }

    public String getAttribute() {
        return attribute;
    }

    public String getLabel() {
        if (label != null) {
            return label;
        }
        try {
            return JsaNLS.getNLS("int.smacc.db", column.toUpperCase());
        } catch (MissingResourceException e) {
            return column.toUpperCase();
        }
    }

    public int getWidth() {
        return width;
    }

    public String getColumn() {
        return column;
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isKey() {
        return key;
    }

    public String getSequence() {
        return sequence;
    }
}
