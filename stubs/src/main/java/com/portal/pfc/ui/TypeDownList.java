/* Stand-in for the widget library's type-down list: a text field over a list, where typing selects the first item that starts with the text, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TypeDownList extends JPanel {
    private final JTextField mTextField = new JTextField();
    private final JList mList = new JList();
    private boolean mCaseSensitive = true;
    private boolean mUpdating;

    public TypeDownList() {
        super(new BorderLayout(0, 5));
        add(mTextField, BorderLayout.NORTH);
        add(new JScrollPane(mList), BorderLayout.CENTER);
        mTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                selectTyped();
            }

            public void removeUpdate(DocumentEvent e) {
                selectTyped();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        mList.addListSelectionListener(e -> {
            if (!mUpdating && mList.getSelectedValue() != null) {
                mUpdating = true;
                mTextField.setText(mList.getSelectedValue().toString());
                mUpdating = false;
            }
        });
    }

    public void setCaseSensitive(boolean caseSensitive) {
        mCaseSensitive = caseSensitive;
    }

    public JTextField getTextField() {
        return mTextField;
    }

    public JList getList() {
        return mList;
    }

    private void selectTyped() {
        if (mUpdating) {
            return;
        }
        String typed = mCaseSensitive ? mTextField.getText() : mTextField.getText().toLowerCase();
        ListModel model = mList.getModel();
        mUpdating = true;
        mList.clearSelection();
        for (int i = 0; i < model.getSize() && !typed.isEmpty(); i++) {
            String item = String.valueOf(model.getElementAt(i));
            if ((mCaseSensitive ? item : item.toLowerCase()).startsWith(typed)) {
                mList.setSelectedIndex(i);
                mList.ensureIndexIsVisible(i);
                break;
            }
        }
        mUpdating = false;
    }
}
