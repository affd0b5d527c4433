/* Stand-in for the widget library's decimal cell renderer: shows numbers right-aligned with a set number of fraction digits, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DecimalRenderer extends DefaultTableCellRenderer {
    /** Fraction digits shown; a negative count shows all of them. */
    protected int mNumFractionalDigits = -1;
    protected DecimalFormat format;

    public DecimalRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
        setupFormat(mNumFractionalDigits);
    }

    public void setNumFractionalDigits(int digits) {
        mNumFractionalDigits = digits;
        setupFormat(digits);
    }

    protected void setupFormat(int digits) {
        format = (DecimalFormat) NumberFormat.getInstance();
        format.setMinimumFractionDigits(Math.max(digits, 0));
        format.setMaximumFractionDigits(digits < 0 ? 340 : digits);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
