/* Stand-in for the widget library's whole-number entry field: accepts only an integer and hands it back as an Integer, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.JFormattedTextField;
import javax.swing.text.AbstractDocument;

public class IntegerTextField extends JFormattedTextField {
    private boolean mAllowEmptyValue;

    public IntegerTextField() {
        this(0);
    }

    public IntegerTextField(int columns) {
        setColumns(columns);
        setFocusLostBehavior(PERSIST);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DecimalTextField.NumberFilter("[-+]?[0-9]*"));
    }

    /** Whether an empty field stands for no value (null) rather than 0. */
    public void setAllowEmptyValue(boolean allow) {
        mAllowEmptyValue = allow;
    }

    /** The number typed, null when it holds no complete int, and for an empty field null or 0 (see setAllowEmptyValue). */
    @Override
    public Object getValue() {
        String text = getText().trim();
        if (text.isEmpty()) {
            return mAllowEmptyValue ? null : Integer.valueOf(0);
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
