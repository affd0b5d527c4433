/* Stand-in for the widget library's hyperlink: underlined link text that, when clicked, shows its help text, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class Link extends JButton implements ActionListener {
    private String mHelpText;

    public Link(String text) {
        this(text, null);
    }

    public Link(String text, String helpText) {
        super(text);
        mHelpText = helpText;
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setForeground(Color.BLUE);
        setFont(getFont().deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addActionListener(this);
    }

    public void setHelpText(String helpText) {
        mHelpText = helpText;
    }

    public void actionPerformed(ActionEvent e) {
        if (mHelpText != null && mHelpText.length() > 0) {
            JOptionPane.showMessageDialog(this, mHelpText, getText(), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
