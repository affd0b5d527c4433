/* Stand-in for the pipeline framework's status bar: a line of status text, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JsaStatusBar extends JPanel {
    private final JLabel text = new JLabel(" ");

    public JsaStatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(text, BorderLayout.CENTER);
    }

    public void setStatusText(String status) {
        text.setText(status == null || status.isEmpty() ? " " : status);
    }

    public String getStatusText() {
        return text.getText().trim();
    }
}
