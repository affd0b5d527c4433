/* Stand-in for the widget library's decimal entry field: accepts only a decimal number and hands it back as a BigDecimal, written from this program's callers. */
package com.portal.pfc.ui;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DecimalTextField extends JFormattedTextField {
    private static final char SEPARATOR = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    private int mNumFractionalDigits = -1;

    public DecimalTextField() {
        this(0);
    }

    public DecimalTextField(int columns) {
        setColumns(columns);
        setFocusLostBehavior(PERSIST);
        ((AbstractDocument) getDocument()).setDocumentFilter(new NumberFilter(
            "[-+]?[0-9]*([.\\Q" + SEPARATOR + "\\E][0-9]*)?([eE][-+]?[0-9]*)?"));
    }

    /** Fraction digits shown by setValue; a negative count shows all of them. */
    public void setNumFractionalDigits(int digits) {
        mNumFractionalDigits = digits;
    }

    /** The number typed, or null when the field is empty or holds no complete number. */
    @Override
    public Object getValue() {
        String text = getText().trim().replace(SEPARATOR, '.');
        try {
            return text.isEmpty() ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        if (value == null) {
            setText("");
            return;
        }
        BigDecimal number = value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
        DecimalFormat format = new DecimalFormat();
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(mNumFractionalDigits < 0 ? Math.max(number.scale(), 0) : mNumFractionalDigits);
        setText(format.format(number));
    }

    /** Lets through only edits that leave the text matching the pattern. */
    static class NumberFilter extends DocumentFilter {
        private final String mPattern;

        NumberFilter(String pattern) {
            mPattern = pattern;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, text, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            String old = fb.getDocument().getText(0, fb.getDocument().getLength());
            String result = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
            if (result.trim().matches(mPattern)) {
                fb.replace(offset, length, text, attrs);
            }
        }
    }
}
