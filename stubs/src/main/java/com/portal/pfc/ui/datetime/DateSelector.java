/* Stand-in for the widget library's date selector: a date field with a pop-up month calendar, written from this program's callers. */
package com.portal.pfc.ui.datetime;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DateSelector extends JPanel {
    private final DateFormat mFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private final JTextField mField = new JTextField(10);
    private final JButton mButton = new JButton("...");
    private Date mDate;
    private String mCommitted = "";

    public DateSelector() {
        super(new BorderLayout());
        mFormat.setLenient(false);
        mButton.setMargin(new Insets(0, 2, 0, 2));
        // a new selector shows today, so that callers reading a selector never set get a date
        setDate(new Date());
        add(mField, BorderLayout.CENTER);
        add(mButton, BorderLayout.EAST);
        mButton.addActionListener(e -> new CalendarPopup(dateOrNow(), false, this::pick).show(mButton, 0, mButton.getHeight()));
        mField.addActionListener(e -> commitText());
        mField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
    }

    /** The date shown; throws IllegalArgumentException when the text is no date. */
    public Date getDate() {
        String text = mField.getText().trim();
        if (mDate != null && text.equals(mFormat.format(mDate))) {
            return mDate;
        }
        try {
            return mFormat.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public void setDate(Date date) {
        mDate = date;
        mCommitted = date == null ? "" : mFormat.format(date);
        mField.setText(mCommitted);
    }

    /** Listeners hear of each date the user picks or types. */
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mField.setEnabled(enabled);
        mButton.setEnabled(enabled);
    }

    private Date dateOrNow() {
        try {
            return getDate();
        } catch (IllegalArgumentException e) {
            return new Date();
        }
    }

    private void pick(Date date) {
        setDate(date);
        fireStateChanged();
    }

    private void commitText() {
        if (!mField.getText().equals(mCommitted)) {
            mCommitted = mField.getText();
            fireStateChanged();
        }
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
