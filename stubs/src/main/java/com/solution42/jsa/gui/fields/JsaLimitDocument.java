/* Stand-in for the pipeline framework's length-limited text document: refuses input beyond a maximum number of characters, written from this program's callers. */
package com.solution42.jsa.gui.fields;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JsaLimitDocument extends PlainDocument {
    private final int maxLength;

    public JsaLimitDocument(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) {
            return;
        }
        int room = maxLength - getLength();
        if (text.length() > room) {
            Toolkit.getDefaultToolkit().beep();
            text = text.substring(0, Math.max(0, room));
        }
        super.insertString(offset, text, attributes);
    }
}
