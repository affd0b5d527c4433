/* Stand-in part of the widget library's date selectors: the pop-up month calendar (and time) they pick from, written from this program's callers. */
package com.portal.pfc.ui.datetime;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

/** Shows the month of a date; clicking a day hands back that day with the date's (or the spinner's) time of day. */
class CalendarPopup extends JPopupMenu {
    private final Calendar mDate = Calendar.getInstance();
    private final Calendar mMonth = Calendar.getInstance();
    private final Consumer<Date> mPick;
    private final JLabel mTitle = new JLabel("", SwingConstants.CENTER);
    private final JPanel mDays = new JPanel(new GridLayout(0, 7));
    private JSpinner mTime;

    CalendarPopup(Date date, boolean withTime, Consumer<Date> pick) {
        mPick = pick;
        mDate.setTime(date);
        mMonth.setTime(date);
        JButton previous = new JButton("<");
        JButton next = new JButton(">");
        previous.addActionListener(e -> turn(-1));
        next.addActionListener(e -> turn(1));
        JPanel header = new JPanel(new BorderLayout());
        header.add(previous, BorderLayout.WEST);
        header.add(mTitle, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(header, BorderLayout.NORTH);
        panel.add(mDays, BorderLayout.CENTER);
        if (withTime) {
            mTime = new JSpinner(new SpinnerDateModel(date, null, null, Calendar.MINUTE));
            mTime.setEditor(new JSpinner.DateEditor(mTime, ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.MEDIUM)).toPattern()));
            panel.add(mTime, BorderLayout.SOUTH);
        }
        add(panel);
        fill();
    }

    private void turn(int months) {
        mMonth.add(Calendar.MONTH, months);
        fill();
    }

    private void fill() {
        mDays.removeAll();
        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        int first = mMonth.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            mDays.add(new JLabel(weekdays[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
        }
        Calendar day = (Calendar) mMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7; i > 0; i--) {
            mDays.add(new JLabel());
        }
        for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            JButton button = new JButton(String.valueOf(d));
            button.setMargin(new Insets(1, 1, 1, 1));
            if (d == mDate.get(Calendar.DAY_OF_MONTH) && sameMonth(mDate, mMonth)) {
                button.setFont(button.getFont().deriveFont(Font.BOLD));
            }
            int picked = d;
            button.addActionListener(e -> pick(picked));
            mDays.add(button);
        }
        mTitle.setText(new SimpleDateFormat("MMMM yyyy").format(mMonth.getTime()));
        pack();
    }

    private void pick(int dayOfMonth) {
        Calendar result = (Calendar) mDate.clone();
        if (mTime != null) {
            result.setTime((Date) mTime.getValue());
        }
        result.set(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), dayOfMonth);
        setVisible(false);
        mPick.accept(result.getTime());
    }

    private static boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }
}
