/*
 * Shows a two-row start/end validity period editor, where each row has a checkbox and hidden date
 * and time widgets that appear only when the checkbox is cleared. The checked start box reads back
 * as the epoch date, and so does the checked end box; otherwise the date selector and time spinner
 * are merged into one Date. Inner item listeners toggle widget visibility and set the changed
 * flags that callers query. setStartDate and setEndDate load values, resetValidityPeriod restores
 * defaults, and isValidPeriod checks the pair.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class ValidityPeriodPanel
    extends JPanel {

    private ResourceBundle mBundle = null;
    private ListBucket mBucket = null;
    private JCheckBox mStartCB = null;
    private DateSelector mStartDateSelector = null;
    private JSpinner mStartTimeSpinner = null;
    private JCheckBox mEndCB = null;
    private DateSelector mEndDateSelector = null;
    private JSpinner mEndTimeSpinner = null;
    private boolean mStartDateChanged = false;
    private boolean mEndDateChanged = false;

    /**
     * The bundle and active bucket must be fetched before setupLayout, because the labels read
     * mBundle and later resets use mBucket's midnight offset.
     */
    public ValidityPeriodPanel() {
        super();
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mBucket = PricingCenter.getInstance().getActiveBucket();
        setupLayout();
    }
    
    public void recycle() {
        resetValidityPeriod();
    }
    
    public boolean hasStartDateChanged() {
        return mStartDateChanged;
    }
    
    public boolean hasEndDateChanged() {
        return mEndDateChanged;
    }
    
    /**
     * When the period fails the check, focus moves to the end date selector so the user lands on
     * the field to correct.
     */
    public boolean isValidPeriod() {
        boolean result = 
            PricingCenterUtils.isValidPeriod(getStartDate(), getEndDate());
        if (result == false) {
            mEndDateSelector.requestFocus();
        }
        return result;
    }

    /**
     * A checked box short-circuits to the epoch date and ignores whatever the hidden selector and
     * spinner still hold.
     */
    public Date getStartDate() {
        if (mStartCB.isSelected()) {
            return PricingUtils.getEpochDate();
        }
        return PricingCenterUtils.getMergedDate(mStartDateSelector, mStartTimeSpinner);
    }

    public Date getEndDate() {
        if (mEndCB.isSelected()) {
            return PricingUtils.getEpochDate();
        }
        return PricingCenterUtils.getMergedDate(mEndDateSelector, mEndTimeSpinner);
    }

    /**
     * Only the widget values are reset; checkbox states and the changed flags keep their current
     * values.
     */
    public void resetValidityPeriod() {
        ((JSpinner.DefaultEditor) mStartTimeSpinner.getEditor()).getTextField().setValue(PricingCenterUtils.getDefaultDate());
        resetDate(mStartDateSelector);
        ((JSpinner.DefaultEditor) mEndTimeSpinner.getEditor()).getTextField().setValue(PricingCenterUtils.getDefaultDate());
        resetDate(mEndDateSelector);
    }

    /**
     * A zero-millisecond date selects the checkbox and leaves the widgets untouched. Any other
     * date clears the box, which makes the widgets visible through the listener, then loads both
     * widgets. Changing the box this way also sets mStartDateChanged, because the listener fires
     * on any actual state change.
     */
    public void setStartDate(Date date) {
        if (date.getTime() == 0) {
            mStartCB.setSelected(true);
        } else {
            mStartCB.setSelected(false);
            mStartDateSelector.setDate(date);
            ((JSpinner.DefaultEditor) mStartTimeSpinner.getEditor()).getTextField().setValue(date);
        }
    }

    public void setEndDate(Date date) {
        if (date.getTime() == 0) {
            mEndCB.setSelected(true);
        } else {
            mEndCB.setSelected(false);
            mEndDateSelector.setDate(date);
            ((JSpinner.DefaultEditor) mEndTimeSpinner.getEditor()).getTextField().setValue(date);
        }
    }

    /**
     * One constraints object is reused, so insets and size settings carry across all six cells.
     * Column 0 holds right-aligned labels, column 1 holds the checkboxes, and column 2 holds the
     * date/time panels, which take all extra width (weightx 1.0).
     */
    private void setupLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = null;

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.EAST;
        add(new JLabel(mBundle.getString("common.start.name")), c);

        c.gridy = 1;
        add(new JLabel(mBundle.getString("common.end.name")), c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        // Checked by default, which matches the hidden widgets from createPeriodPanel, so a new
        // panel means an immediate start.
        mStartCB = new JCheckBox(mBundle.getString("common.immediately.name"), true);
        add(mStartCB, c);
        mStartCB.addItemListener(new StartValidityListener());

        c.gridy = 1;
        mEndCB = new JCheckBox(mBundle.getString("common.never.name"), true);
        add(mEndCB, c);
        mEndCB.addItemListener(new EndValidityListener());

        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        mStartTimeSpinner = new JSpinner(new SpinnerDateModel());
        mStartDateSelector = new DateSelector();
        add(createPeriodPanel(mStartDateSelector, mStartTimeSpinner), c);

        c.gridy = 1;
        mEndTimeSpinner = new JSpinner(new SpinnerDateModel());
        mEndDateSelector = new DateSelector();
        add(createPeriodPanel(mEndDateSelector, mEndTimeSpinner), c);
    }

    private JPanel createPeriodPanel(DateSelector dateSel, JSpinner timeSpinner) {
        // With rows fixed at 1, GridLayout derives the columns from the component count: for two
        // components, (2 + 1 - 1) / 1 = 2 columns, so time and date sit side by side.
        JPanel panel = new JPanel(new GridLayout(1, 1));
        // hidden until the checkbox is deselected
        timeSpinner.setVisible(false);

        PricingCenterUtils.setSpinnerTimeFormat(timeSpinner);
        dateSel.setVisible(false);

        // add time and date widgets to panel
        panel.add(timeSpinner);
        panel.add(dateSel);
        return panel;
    }

    /**
     * Keeps the default date's year, month and day, but replaces the time of day with the active
     * bucket's midnight offset hours, minutes and seconds.
     */
    private void resetDate(DateSelector dateSel) {
        Date date = PricingCenterUtils.getDefaultDate();
        date = PricingCenterUtils.getDate(PricingCenterUtils.getYear(date),
            PricingCenterUtils.getMonth(date), PricingCenterUtils.getDayOfMonth(date),
            mBucket.getMidnightOffsetHours(), mBucket.getMidnightOffsetMinutes(),
            mBucket.getMidnightOffsetSeconds());
        dateSel.setDate(date);
    }

    class StartValidityListener
        implements ItemListener {

        /**
         * The flag is set on both selection and deselection, so it means "touched", not "different
         * from the loaded value".
         */
        public void itemStateChanged(ItemEvent event) {
            mStartDateChanged = true;
            if (event.getStateChange() == ItemEvent.SELECTED) {
                mStartTimeSpinner.setVisible(false);
                mStartDateSelector.setVisible(false);
            } else if (event.getStateChange() == ItemEvent.DESELECTED) {
                mStartTimeSpinner.setVisible(true);
                mStartDateSelector.setVisible(true);
            }
        }
    }

    class EndValidityListener
        implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            mEndDateChanged = true;
            if (event.getStateChange() == ItemEvent.SELECTED) {
                mEndTimeSpinner.setVisible(false);
                mEndDateSelector.setVisible(false);
            } else if (event.getStateChange() == ItemEvent.DESELECTED) {
                mEndTimeSpinner.setVisible(true);
                mEndDateSelector.setVisible(true);
            }
        }
    }
}
