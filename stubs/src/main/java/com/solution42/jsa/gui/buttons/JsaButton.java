/* Stand-in for the pipeline framework's button: a push button captioned with a national-language text, written from this program's callers. */
package com.solution42.jsa.gui.buttons;

import com.solution42.jsa.util.nls.JsaNLS;

import javax.swing.JButton;

public class JsaButton extends JButton {
    public JsaButton() {
    }

    public JsaButton(String caption) {
        setNlsCaption(caption);
    }

    private boolean defaultButton;

    /** Makes the button its window's default button (pressed by Enter) once it is shown. */
    public void setDefaultJsaButton(boolean on) {
        defaultButton = on;
        if (on && getRootPane() != null) {
            getRootPane().setDefaultButton(this);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (defaultButton && getRootPane() != null) {
            getRootPane().setDefaultButton(this);
        }
    }

    /** Sets the caption to the text "<section>.<key>". */
    public void setNlsCaption(String section, String key) {
        setNlsCaption(JsaNLS.getNLS(section, key));
    }

    /** Sets the caption; an "&" marks the mnemonic letter. */
    public void setNlsCaption(String caption) {
        int amp = caption.indexOf('&');
        if (amp >= 0 && amp + 1 < caption.length()) {
            setMnemonic(caption.charAt(amp + 1));
            caption = caption.substring(0, amp) + caption.substring(amp + 1);
        }
        setText(caption);
    }
}
