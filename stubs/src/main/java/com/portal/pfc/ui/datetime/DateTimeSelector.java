/* Stand-in for the widget library's date-and-time selector: a date/time field with a pop-up calendar and time, where the time may be left unspecified, written from this program's callers. */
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

public class DateTimeSelector extends JPanel {
    /** The button that opens the calendar. */
    protected JButton mDateTimePopupInvoker = new JButton("...");

    private final boolean mShowDate;
    private final boolean mShowTime;
    private final JTextField mField = new JTextField(16);
    private boolean mTimeSpecified = true;
    private Date mDateTime;

    public DateTimeSelector() {
        this(true, true);
    }

    public DateTimeSelector(boolean showDate, boolean showTime) {
        super(new BorderLayout());
        mShowDate = showDate;
        mShowTime = showTime;
        mDateTimePopupInvoker.setMargin(new Insets(0, 2, 0, 2));
        add(mField, BorderLayout.CENTER);
        add(mDateTimePopupInvoker, BorderLayout.EAST);
        mDateTimePopupInvoker.addActionListener(e -> new CalendarPopup(dateTimeOrNow(), mShowTime && mTimeSpecified,
            this::pick).show(mDateTimePopupInvoker, 0, mDateTimePopupInvoker.getHeight()));
        mField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                Date old = mDateTime;
                try {
                    commitText();
                } catch (IllegalArgumentException ex) {
                    return; // left as typed; getDateTime reports it
                }
                if (old != mDateTime) {
                    fireStateChanged();
                }
            }
        });
    }

    /** The date and time shown; throws IllegalArgumentException when the text is no date. */
    public Date getDateTime() {
        commitText();
        return mDateTime;
    }

    public void setDateTime(Date dateTime) {
        mDateTime = dateTime;
        showDateTime();
    }

    /** Whether the time of day is part of the value; typing a date alone clears it. */
    public boolean isTimeSpecified() {
        commitText();
        return mTimeSpecified;
    }

    public void setTimeSpecified(boolean specified) {
        mTimeSpecified = specified;
        showDateTime();
    }

    /** Listeners hear of each date and time the user picks or types. */
    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mField.setEnabled(enabled);
        mDateTimePopupInvoker.setEnabled(enabled);
    }

    private DateFormat format(boolean withTime) {
        DateFormat format = !mShowDate ? DateFormat.getTimeInstance(DateFormat.MEDIUM)
            : withTime && mShowTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
            : DateFormat.getDateInstance(DateFormat.MEDIUM);
        format.setLenient(false);
        return format;
    }

    private void showDateTime() {
        mField.setText(mDateTime == null ? "" : format(mTimeSpecified).format(mDateTime));
    }

    private void commitText() {
        String text = mField.getText().trim();
        if (mDateTime != null && text.equals(format(mTimeSpecified).format(mDateTime))) {
            return;
        }
        try {
            mDateTime = format(true).parse(text);
            mTimeSpecified = true;
        } catch (ParseException e) {
            try {
                mDateTime = format(false).parse(text);
                mTimeSpecified = false;
            } catch (ParseException e2) {
                throw new IllegalArgumentException("Not a date: " + text, e2);
            }
        }
    }

    private void pick(Date dateTime) {
        setDateTime(dateTime);
        fireStateChanged();
    }

    private void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    private Date dateTimeOrNow() {
        try {
            Date date = getDateTime();
            return date != null ? date : new Date();
        } catch (IllegalArgumentException e) {
            return new Date();
        }
    }
}
