/* Stand-in for the pipeline framework's label: a label captioned with a national-language text, written from this program's callers. */
package com.solution42.jsa.gui.controls;

import com.solution42.jsa.util.nls.JsaNLS;

import javax.swing.JLabel;

public class JsaLabel extends JLabel {
    public JsaLabel() {
    }

    public JsaLabel(String text) {
        super(text);
    }

    /** Sets the caption text. */
    public void setNlsCaption(String caption) {
        setText(caption);
    }

    /** Sets the caption to the text "<section>.<key>". */
    public void setNlsCaption(String section, String key) {
        setText(JsaNLS.getNLS(section, key));
    }
}
