/* Stand-in for the widget library's drop-down button: a button that opens its menu of items below itself, written from this program's callers. */
package com.portal.pfc.ui;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PDropDown extends JButton {
    private JPopupMenu mPopup;

    public PDropDown(String text) {
        this(text, new JPopupMenu());
    }

    public PDropDown(String text, JMenuItem[] items) {
        this(text, new JPopupMenu());
        setData(items);
    }

    public PDropDown(String text, JPopupMenu popup) {
        super(text);
        mPopup = popup;
        addActionListener(e -> mPopup.show(this, 0, getHeight()));
    }

    public void setData(JMenuItem[] items) {
        mPopup.removeAll();
        if (items != null) {
            for (JMenuItem item : items) {
                mPopup.add(item);
            }
        }
    }
}
