/* Stand-in for the pipeline configuration library's shared constants: row fetch limit and the edit panels' label/field layout, written from this program's callers. */
package com.solution42.intsmacc.db;

import com.solution42.jsa.gui.fields.JsaLimitDocument;
import com.solution42.jsa.gui.fields.JsaTextArea;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class SmaccDBConstants {
    public static final int MAX_ROW_FETCH_DEFAULT = 500;
    /** Edit panels have four columns: labels take columns 0-1, fields columns 2-3, one row each. */
    public static final Insets FIELD_INSETS = new Insets(2, 5, 2, 2);
    public static final GridBagConstraints LABEL_CONSTRAINT = new GridBagConstraints(0, GridBagConstraints.RELATIVE,
            2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 2, 2, 5), 0, 0);

    private static int maxRowFetch = MAX_ROW_FETCH_DEFAULT;

    public static int getMaxRowFetch() {
        return maxRowFetch;
    }

    public static void setMaxRowFetch(int rows) {
        maxRowFetch = rows;
    }

    /** The name field of the edit panels: 255 characters over two wrapped lines of 30 columns. */
    public static JsaTextArea getNameTextArea() {
        JsaTextArea area = new JsaTextArea();
        area.setDocument(new JsaLimitDocument(255));
        area.setRows(2);
        area.setColumns(30);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }
}
