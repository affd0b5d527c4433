/* Stand-in for the pipeline framework's date field: a text input for a date attribute in the default date format, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import com.solution42.jsa.JsaGlobal;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsaDateField extends JsaTextField {
    @Override
    public void setElementValue(Object value) {
        setText(value instanceof Date ? format().format((Date) value) : value == null ? "" : value.toString());
    }

    /** The date entered, or null when empty; text that is no date gives IllegalArgumentException. */
    @Override
    public Object getElementValue() {
        String text = getText().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new Timestamp(format().parse(text).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(support.message("DATE"), e);
        }
    }

    @Override
    public String getInvalidMessage() {
        return getText().trim().isEmpty() ? super.getInvalidMessage() : support.message("DATE");
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat(JsaGlobal.DEFAULT_DATEFORMAT);
        f.setLenient(false);
        return f;
    }
}
