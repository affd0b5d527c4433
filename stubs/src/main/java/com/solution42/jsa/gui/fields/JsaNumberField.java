/* Stand-in for the pipeline framework's number field: a text input for a whole (Long) or decimal (Double) number, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class JsaNumberField extends JsaTextField {
    /** Field type of whole numbers (the default), read as Long. */
    public static final int INTEGER = 1;
    /** Field type of decimal numbers, read as Double. */
    public static final int DECIMAL = 2;

    private int fieldType = INTEGER;

    public JsaNumberField() {
        setHorizontalAlignment(RIGHT);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                boolean allowed = Character.isDigit(c) || c == '-' || Character.isISOControl(c)
                        || fieldType == DECIMAL && (c == '.' || c == ',');
                if (!allowed) {
                    e.consume();
                }
            }
        });
    }

    public void setFieldType(int fieldType) {
        if (fieldType != INTEGER && fieldType != DECIMAL) {
            throw new IllegalArgumentException("Unknown number field type " + fieldType);
        }
        this.fieldType = fieldType;
    }

    /** Limits the input to the given number of characters. */
    public void setMaxDigitWidth(int digits) {
        setDocument(new JsaLimitDocument(digits));
    }

    /** The number entered (Long or Double by field type), or null when empty. */
    public Object getComponentValue() {
        String text = getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        return fieldType == DECIMAL ? (Object) Double.valueOf(text.replace(',', '.')) : (Object) Long.valueOf(text);
    }

    public void setComponentValue(Object value) {
        setElementValue(value);
    }

    @Override
    public void setElementValue(Object value) {
        if (value instanceof Number) {
            BigDecimal n = new BigDecimal(value.toString());
            setText(fieldType == DECIMAL ? n.stripTrailingZeros().toPlainString() : n.toBigInteger().toString());
        } else {
            setText(value == null ? "" : value.toString());
        }
    }

    @Override
    public Object getElementValue() {
        return getComponentValue();
    }

    @Override
    public String getInvalidMessage() {
        return getText().trim().isEmpty() ? super.getInvalidMessage() : support.message("NUMBER");
    }
}
