/*
 * Edits one rate tier in a Swing form with three parts: a name field, a dates group that chooses
 * absolute or relative validity with its start and end choices, and a restrictions group that
 * chooses no, day or time restrictions. setData copies a tier into the controls and raises
 * mNewData meanwhile, so the restriction buttons' item listeners skip their handlers while buttons
 * are set programmatically. The inner listener classes write user edits straight into the tier's
 * first date range and report them through fireNameChanged. The three restriction handlers move
 * the tier's Rate between the tier, the date range, a day range or a time-of-day range, and report
 * that through fireStructureChanged. In absolute mode the epoch date marks "immediately" and
 * "never ends"; in relative mode an amount of zero does.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.DateRange;
import com.portal.pricing.DayRange;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Rate;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RateTier;
import com.portal.pricing.TimeOfDayRange;
import com.portal.pricing.Unit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Nothing is buffered: each listener below changes mRateTier as soon as its control changes, so
 * the tier reflects every edit as it happens.
 */
public class RateTierDetail extends RatePlanPanel {
    /**
     * Selector passed to setRelativeCycle to pick whether the start or the end unit of the date
     * range is written; any other int writes nothing.
     */
    private static final int RELATIVE_START = 0;

    private static final int RELATIVE_END = 1;

    /**
     * Tier being shown, assigned only by setData and null until then; every listener that reads it
     * assumes setData has already run.
     */
    private RateTier mRateTier;

    /**
     * Raised for the duration of setData's loading; the restriction radio buttons' listeners check
     * it so programmatic selection does not restructure the tier.
     */
    private boolean mNewData;

    private JTextField mName;

    /**
     * The absolute and relative tier-type buttons share one ButtonGroup and one TierTypeListener.
     */
    private JRadioButton mAbsBtn;

    private JRadioButton mRelBtn;

    /**
     * Absolute start choices (immediately / start at) form one ButtonGroup and end choices (never
     * ends / end at) another; all four share one AbsoluteTimeListener.
     */
    private JRadioButton mAbsImmediateBtn;

    private JRadioButton mAbsNeverEndBtn;

    private JRadioButton mAbsStartAtBtn;

    private JRadioButton mAbsEndAtBtn;

    /**
     * Relative start choices (immediately / start in) and end choices (never ends / end in) form
     * two ButtonGroups sharing one RelativeTimeListener.
     */
    private JRadioButton mRelImmediateBtn;

    private JRadioButton mRelNeverEndBtn;

    private JRadioButton mRelStartInBtn;

    private JRadioButton mRelEndInBtn;

    /**
     * The three restriction buttons form one ButtonGroup, each with its own item listener guarded
     * by mNewData.
     */
    private JRadioButton mNoRestrictionsBtn;

    private JRadioButton mDayRestrictionsBtn;

    private JRadioButton mTimeRestrictionsBtn;

    private GroupPanel mDatesPanel;

    private GroupPanel mAbsStartPanel;

    private GroupPanel mAbsEndPanel;

    private GroupPanel mRelStartPanel;

    private GroupPanel mRelEndPanel;

    /**
     * Date part of the absolute start or end; the matching time spinner supplies the time of day,
     * and PricingCenterUtils.getMergedDate combines the pair.
     */
    private DateSelector mStartDateSelector;

    private DateSelector mEndDateSelector;

    /**
     * Relative offsets held as Integers; zero means immediately for the start and never for the
     * end.
     */
    private JSpinner mRelStartAmt;

    private JSpinner mRelEndAmt;

    /**
     * Hold unit display strings from mBucket; setRelativeCycle maps the selected string back to a
     * Unit.
     */
    private JComboBox mRelStartCycle;

    private JComboBox mRelEndCycle;

    private JSpinner mStartTimeSpinner;

    private JSpinner mEndTimeSpinner;

    /**
     * Unit lookup source, fetched by the first loadUnits call from the active tree view's document
     * and reused afterwards.
     */
    private ListBucket mBucket;

    /**
     * All controls are built here, before any tier is attached; the unit combos get their item
     * listeners only after their default selection, so no listener reaches the still-null
     * mRateTier during construction.
     */
    public RateTierDetail() {
        super();
        init();
    }

    /**
     * Anything other than a RateTier, including null, is ignored and the panel keeps showing its
     * previous tier.
     */
    public void setData(Object data) {
        if ((data != null) && (data instanceof RateTier)) {
            // Raised before any button is set so the restriction handlers stay idle; the other
            // listeners are not guarded and may still write values back into the tier while it
            // loads.
            mNewData = true;
            mRateTier = (RateTier) data;
            mName.setText(mRateTier.getName());
            int tierType = mRateTier.getTierType();
            // Captured before the tier-type update; the first restriction check below calls
            // getDateRange(0) again instead, so it sees a range that updateForSimple adds.
            DateRange dateRange = mRateTier.getDateRange(0);

            // tier types: 2 = simple, 1 = relative, 0 = absolute
            if (tierType == 2) {
                // Converts the tier in place to a relative one, so the tier is changed merely by
                // being shown.
                updateForSimple();
            } else if (tierType == 1) {
                updateForRelative(dateRange);
            } else if (tierType == 0) {
                updateForAbsolute(dateRange);
            }

            // The restriction button follows where the rate is stored: a rate on the tier or on
            // the first date range means no restrictions, otherwise usesDayRanges picks day or
            // time restrictions. When the tier holds a rate, the date range is not consulted.
            if ((mRateTier.getRate() != null)
                    || (mRateTier.getDateRange(0).getRate() != null)) {
                mNoRestrictionsBtn.setSelected(true);
            } else {
                if (mRateTier.usesDayRanges()) {
                    mDayRestrictionsBtn.setSelected(true);
                } else {
                    mTimeRestrictionsBtn.setSelected(true);
                }
            }

            // Only enable the "No Restrictions" button if the rate tiers look
            // like one we might have coded as "no restrictions"
            mNoRestrictionsBtn.setEnabled(true);
            if ((dateRange != null) && (dateRange.getRate() == null)
                    && (dateRange.getDayRangeCount() > 0)) {
                if (dateRange.getDayRangeCount() > 1) {
                    mNoRestrictionsBtn.setEnabled(false);
                }
                DayRange dayRange = dateRange.getDayRange(0);
                if ((dayRange.getRate() == null)
                        && (dayRange.getTimeOfDayRangeCount() > 1)) {
                    mNoRestrictionsBtn.setEnabled(false);
                }
            }

            // Lowered again so later clicks on the restriction buttons reach their handlers.
            mNewData = false;
        }
    }

    /**
     * Rewrites a simple tier as a relative tier whose new date range starts immediately and never
     * ends (both amounts 0, unit id 4). It moves the tier-level rate into that range and leaves
     * the tier rate null. Unit id 4 is also the entry loadUnits selects by default.
     */
    private void updateForSimple() {
        // Selecting mRelBtn fires TierTypeListener, which sets tier type 1 and enables the
        // relative panels before the amounts are disabled below.
        mRelBtn.setSelected(true);
        mRelImmediateBtn.setSelected(true);
        mRelNeverEndBtn.setSelected(true);
        mAbsImmediateBtn.setSelected(true);
        mAbsNeverEndBtn.setSelected(true);
        DateRange dateRange = new DateRange(mRateTier.getRatePlan());
        Rate rate = mRateTier.getRate();
        mRateTier.setTierType(1);
        dateRange.setRelStartDate(0);
        dateRange.setRelEndDate(0);
        dateRange.setRelStartUnits(4);
        dateRange.setRelEndUnits(4);
        dateRange.setRate(rate);
        mRateTier.setRate(null);
        // The range is attached before the spinners and combos below are set, since their change
        // listeners write into the tier's first date range.
        mRateTier.addDateRange(dateRange);
        mRelStartAmt.setValue(new Integer(0));
        mRelEndAmt.setValue(new Integer(0));
        // The amount and unit controls stay disabled because immediately and never ends are
        // selected.
        mRelStartAmt.setEnabled(false);
        mRelEndAmt.setEnabled(false);
        mRelStartCycle.setEnabled(false);
        Unit unit = mBucket.getUnitById(4);
        mRelStartCycle.setSelectedItem(unit.getUnitStr());
        mRelEndCycle.setEnabled(false);
        mRelEndCycle.setSelectedItem(unit.getUnitStr());
    }

    /**
     * A zero start amount shows as immediately and a zero end amount as never ends. Otherwise the
     * amount is loaded and the unit, looked up by id in mBucket, is selected by its display
     * string; the amount and unit controls are enabled. Example: start 3 with unit id 2 selects
     * the start-in button, shows 3 and selects unit 2's string.
     */
    private void updateForRelative(DateRange dateRange) {
        mRelBtn.setSelected(true);
        if (dateRange.getRelStartDate() == 0) {
            mRelImmediateBtn.setSelected(true);
            mRelStartAmt.setEnabled(false);
            mRelStartCycle.setEnabled(false);
        } else {
            mRelStartInBtn.setSelected(true);
            mRelStartAmt.setEnabled(true);
            mRelStartCycle.setEnabled(true);
            mRelStartAmt.setValue(new Integer(dateRange.getRelStartDate()));
            int unitid = dateRange.getRelStartUnits();
            Unit unit = mBucket.getUnitById(unitid);
            mRelStartCycle.setSelectedItem(unit.getUnitStr());
        }

        if (dateRange.getRelEndDate() == 0) {
            mRelNeverEndBtn.setSelected(true);
            mRelEndAmt.setEnabled(false);
            mRelEndCycle.setEnabled(false);
        } else {
            mRelEndInBtn.setSelected(true);
            mRelEndAmt.setEnabled(true);
            mRelEndCycle.setEnabled(true);
            mRelEndAmt.setValue(new Integer(dateRange.getRelEndDate()));
            int unitid = dateRange.getRelEndUnits();
            Unit unit = mBucket.getUnitById(unitid);
            mRelEndCycle.setSelectedItem(unit.getUnitStr());
        }
    }

    /**
     * A null range leaves only the absolute button selected and the date controls untouched. A
     * start or end equal to PricingUtils.getEpochDate() is the immediately or never sentinel. Any
     * other date is put into both the time spinner and the date selector, which the change
     * listeners later recombine with getMergedDate.
     */
    private void updateForAbsolute(DateRange dateRange) {
        mAbsBtn.setSelected(true);
        if (dateRange == null) {
            return;
        }
        if (dateRange.getAbsStartDate().equals(PricingUtils.getEpochDate())) {
            mAbsImmediateBtn.setSelected(true);
            mStartDateSelector.setEnabled(false);
            mStartTimeSpinner.setEnabled(false);
        } else {
            mAbsStartAtBtn.setSelected(true);
            mStartDateSelector.setEnabled(true);
            mStartTimeSpinner.setEnabled(true);
            Date date = dateRange.getAbsStartDate();
            mStartTimeSpinner.setValue(date);
            mStartDateSelector.setDate(date);
        }

        if (dateRange.getAbsEndDate().equals(PricingUtils.getEpochDate())) {
            mAbsNeverEndBtn.setSelected(true);
            mEndTimeSpinner.setEnabled(false);
            mEndDateSelector.setEnabled(false);
        } else {
            mAbsEndAtBtn.setSelected(true);
            mEndTimeSpinner.setEnabled(true);
            mEndDateSelector.setEnabled(true);
            Date date = dateRange.getAbsEndDate();
            mEndTimeSpinner.setValue(date);
            mEndDateSelector.setDate(date);
        }
    }

    /**
     * Toggles only the direct children of the panel; callers that need particular controls in a
     * different state set them explicitly afterwards.
     */
    private void setPanelEnabled(GroupPanel panel, boolean enabled) {
        int size = panel.getComponentCount();
        for (int i = 0; i < size; i++) {
            Component child = panel.getComponent(i);
            child.setEnabled(enabled);
        }
    }

    /**
     * Row 0 holds the name label and field; the dates group and the restriction group share row 1,
     * at columns 0–1 and column 2.
     */
    private void init() {
        // This Insets object is shared and mutated between adds. GridBagLayout stores a copy of
        // the constraints, insets included, at add time, so each change affects only components
        // added after it.
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        // Add the name section
        JLabel label = new JLabel(mBundle.getString("ratetier.name"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        add(label, gbc);

        mName = new JTextField();
        mName.addKeyListener(new NameListener());
        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        // Gives the name field a 100-pixel right margin; the label added above keeps zero insets.
        insets.right = 100;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(mName, gbc);

        // Setup the dates section
        createDatesSection();

        // Setup the day and time section
        createTimeSection();
    }

    /**
     * Handler for when the "No Restrictions" button is selected.
     */
    private void onNoRestrictionsCheck() {

        // Move the pricing of a single Day Range or Time of Day range up to
        // the DateRange for the "No Restrictions" case.

        if (mRateTier.getRate() == null) {
            // Set the date Range
            DateRange dateRange = (DateRange) mRateTier.getDateRange(0);
            // Acts only when the tier itself holds no rate. A rate already on the first date range
            // moves nothing, though the structure change is still fired. More than one day range
            // returns without firing anything.
            if (dateRange.getRate() == null) {
                int dayCount = dateRange.getDayRangeCount();
                if (dayCount > 1) {
                    return;
                }

                DayRange dayRange = null;
                // With exactly one day range, the rate is lifted onto the date range and the day
                // range is deleted. The rate comes from the day range or from its single
                // time-of-day range. A single time-of-day range without a rate leaves everything
                // unchanged, and two or more return early.
                if (dayCount > 0) {
                    dayRange = (DayRange) dateRange.getDayRange(0);
                    if (dayRange.getRate() != null) {
                        Rate rate = dayRange.getRate();
                        dayRange.setRate(null);
                        dateRange.deleteDayRange(dayRange);
                        dateRange.setRate(rate);
                    } else {
                        int timeCount = dayRange.getTimeOfDayRangeCount();
                        if (timeCount > 1) {
                            return;
                        }

                        if (timeCount > 0) {
                            TimeOfDayRange timeRange = (TimeOfDayRange) dayRange
                                    .getTimeOfDayRange(0);
                            if (timeRange.getRate() != null) {
                                Rate rate = timeRange.getRate();
                                timeRange.setRate(null);
                                dateRange.deleteDayRange(dayRange);
                                dateRange.setRate(rate);
                            }
                        } else {
                            // A rate-less day range with no time-of-day ranges holds no pricing,
                            // so the day ranges are cleared and a newly constructed Rate for the
                            // tier's plan goes on the date range.
                            Rate rate = new Rate(mRateTier.getRatePlan());
                            dateRange.clearDayRanges();
                            dateRange.setRate(rate);
                        }
                    }
                } else if (dateRange.getRate() == null) {
                    // With no day ranges at all, the date range gets a newly constructed Rate, so
                    // the tier has a place for pricing.
                    Rate rate = new Rate(mRateTier.getRatePlan());
                    dateRange.setRate(rate);
                }
            }
            // Fired whenever the tier had no tier-level rate and no early return was taken, even
            // if no branch changed anything.
            fireStructureChanged(mRateTier);
        }
    }

    /**
     * Handler for when the "Time Restrictions" button is selected.
     */
    private void onTimeRestrictionsCheck() {

        // Convert the DateTier to a single DateRange, Day Range, and Time
        // of Day range for the "Time Restrictions" case.
        Rate rate;

        // Determine where the original pricing is stored
        if (mRateTier.getRate() != null) {
            // Tier-level pricing is pushed down through a new date range, day range and
            // time-of-day range, so the rate ends three levels below the tier.
            rate = mRateTier.getRate();
            mRateTier.setRate(null);
            DateRange dateRange = new DateRange(mRateTier.getRatePlan());
            mRateTier.addDateRange(dateRange);
            // false marks the range as using time restrictions; the day-restriction handler sets
            // it true.
            dateRange.setUsesDayRanges(false);

            DayRange dayRange = new DayRange(mRateTier.getRatePlan(),
                    dateRange, true);
            dateRange.addDayRange(dayRange);

            TimeOfDayRange todRange = new TimeOfDayRange(mRateTier
                    .getRatePlan(), dayRange);
            dayRange.addTimeOfDayRange(todRange);
            todRange.setRate(rate);

            fireStructureChanged(mRateTier);
            return;
        }

        // Make sure that the DateRange uses Time Ranges, rather than the
        // "No Restrictions" set
        DateRange dateRange = mRateTier.getDateRange(0);
        // The flag is set before the cases below, so it changes even when no pricing is moved.
        dateRange.setUsesDayRanges(false);

        // If there is a rate, move the TOD Pricing out
        if (dateRange.getRate() != null) {
            // A rate on the date range moves into a new day range and time-of-day range beneath
            // it.
            rate = dateRange.getRate();
            dateRange.setRate(null);
            DayRange dayRange = new DayRange(mRateTier.getRatePlan(),
                    dateRange, true);
            dateRange.addDayRange(dayRange);
            TimeOfDayRange todRange = new TimeOfDayRange(mRateTier
                    .getRatePlan(), dayRange);
            dayRange.addTimeOfDayRange(todRange);
            todRange.setRate(rate);

            fireStructureChanged(mRateTier);
            return;
        }

        // Merge all of the DayRanges into the first one, which covers all
        // days. If there are no DayRanges, create one with a single
        // TimeOfDayRange and a new rate
        int dayCount = dateRange.getDayRangeCount();
        // Existing day ranges merge into the first, widened by setAllDays. Each day range with its
        // own rate, the first included, has that rate moved into a new time-of-day range on the
        // first day range. Later rate-less day ranges hand over their time-of-day ranges. Example:
        // day ranges A (rate R1) and B (rate R2) become A covering all days with time-of-day
        // ranges priced R1 and R2, and B is deleted.
        if (dayCount > 0) {
            // Move the rates and TimeOfDayRanges of the DayRanges into the
            // first DayRange
            DayRange dayRange = null;
            dayRange = dateRange.getDayRange(0);
            dayRange.setAllDays();

            for (int i = 0; i < dayCount; i++) {
                DayRange subDayRange = dateRange.getDayRange(i);
                if (subDayRange.getRate() != null) {
                    rate = subDayRange.getRate();
                    subDayRange.setRate(null);
                    TimeOfDayRange todRange = new TimeOfDayRange(mRateTier
                            .getRatePlan(), dayRange);
                    dayRange.addTimeOfDayRange(todRange);
                    todRange.setRate(rate);
                } else if (i > 0) {
                    int timeCount = subDayRange.getTimeOfDayRangeCount();
                    for (int t = 0; t < timeCount; t++) {
                        dayRange.addTimeOfDayRange(subDayRange
                                .takeTimeOfDayRange(t));
                    }
                }
            }
            // Remove the now merged DayRanges
            while (dayCount > 1) {
                dateRange.deleteDayRange(1);
                dayCount--;
            }
        } else {
            // With no day ranges, a new day range holding one time-of-day range with a newly
            // constructed Rate is attached, so the time-restricted layout has a place for pricing.
            RatePlan ratePlan = mRateTier.getRatePlan();
            DayRange dayRange = new DayRange(ratePlan, dateRange);
            TimeOfDayRange todRange = new TimeOfDayRange(ratePlan, dayRange);
            Rate newRate = new Rate(ratePlan);
            todRange.setRate(newRate);
            dayRange.addTimeOfDayRange(todRange);
            dateRange.addDayRange(dayRange);
        }

        fireStructureChanged(mRateTier);
    }

    /**
     * Handler for when the "Day Restrictions" button is selected.
     */
    private void onDayRestrictionsCheck() {

        // Convert the DateTier to a single DateRange and Day Range for the
        // "Day Restrictions" case.
        Rate rate;

        // Determine where the original pricing is stored
        if (mRateTier.getRate() != null) {
            // Tier-level pricing moves into a new date range and a single day range beneath it,
            // one level shallower than in the time-restriction case.
            rate = mRateTier.getRate();
            mRateTier.setRate(null);
            DateRange dateRange = new DateRange(mRateTier.getRatePlan());
            mRateTier.addDateRange(dateRange);
            dateRange.setUsesDayRanges(true);

            DayRange dayRange = new DayRange(mRateTier.getRatePlan(),
                    dateRange, true);
            dateRange.addDayRange(dayRange);

            dayRange.setRate(rate);

            fireStructureChanged(mRateTier);
            return;
        }

        // Make sure that the DateRange uses Day Ranges
        DateRange dateRange = mRateTier.getDateRange(0);
        // Existing day ranges, and any time-of-day ranges under them, are kept as they are; only
        // the flag changes unless the date range itself holds a rate.
        dateRange.setUsesDayRanges(true);

        // If there is a rate, move the Day Pricing out
        if (dateRange.getRate() != null) {
            // A rate on the date range moves down into a new day range.
            rate = dateRange.getRate();
            dateRange.setRate(null);
            DayRange dayRange = new DayRange(mRateTier.getRatePlan(),
                    dateRange, true);
            dateRange.addDayRange(dayRange);
            dayRange.setRate(rate);
        }

        // Fired on every path that reaches here, even when only the flag changed.
        fireStructureChanged(mRateTier);
    }

    /**
     * Checks to see if the stored dates are valid.
     * 
     * @return true if the dates of the rate tier are valid
     */
    boolean isValidDateRange() {
        // Reads the stored tier, not the controls; a missing first date range is invalid.
        boolean isValid = true;
        DateRange dateRange = mRateTier.getDateRange(0);
        if (dateRange == null) {
            isValid = false;
        } else {
            // For absolute tiers, times are compared only when neither side is the epoch sentinel,
            // and the end must be strictly later. Example: start and end both 10:00 on the same
            // day give equal millisecond values and fail.
            if (mRateTier.getTierType() == 0) {
                if (!dateRange.getAbsStartDate().equals(
                        PricingUtils.getEpochDate())
                        && !dateRange.getAbsEndDate().equals(
                                PricingUtils.getEpochDate())) {
                    Date date = dateRange.getAbsStartDate();
                    if (dateRange.getAbsEndDate().getTime() <= date.getTime()) {
                        isValid = false;
                    }
                }
            } else {
                // Any type other than 0 is checked as relative. With a zero amount on either side
                // (immediately or never), the range fails only if an amount is negative.
                if ((dateRange.getRelStartDate() == 0)
                        || (dateRange.getRelEndDate() == 0)) {
                    if ((dateRange.getRelStartDate() < 0)
                            || (dateRange.getRelEndDate() < 0)) {
                        isValid = false;
                    }
                } else {
                    // With both amounts set, unit ids are compared first and amounts only when the
                    // ids are equal. Start 2 in unit id 3 with end 1 in unit id 4 passes on the
                    // ids alone; start 5 and end 5 in the same unit fails.
                    if (dateRange.getRelStartUnits() > dateRange
                            .getRelEndUnits()) {
                        isValid = false;
                    } else if (dateRange.getRelStartUnits() == dateRange
                            .getRelEndUnits()) {
                        if (dateRange.getRelStartDate() >= dateRange
                                .getRelEndDate()) {
                            isValid = false;
                        }
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Fills a combo with the display strings of unit ids 1 to 4 in that order and selects id 4's
     * string. All four ids must resolve, since getUnitStr is called on each result.
     */
    private void loadUnits(JComboBox box) {
        if (mBucket == null) {
            mBucket = PricingCenter.getInstance().getActiveTreeView()
                    .getDocument().getBucket();
        }
        String names[] = new String[4];
        names[0] = mBucket.getUnitById(1).getUnitStr();
        names[1] = mBucket.getUnitById(2).getUnitStr();
        names[2] = mBucket.getUnitById(3).getUnitStr();
        names[3] = mBucket.getUnitById(4).getUnitStr();

        DefaultComboBoxModel model = new DefaultComboBoxModel(names);
        box.setModel(model);
        // Runs before the combo's item listener is attached, so this default selection writes
        // nothing into the tier.
        box.setSelectedItem(names[3]);
    }

    /**
     * Builds the dates group at row 1, columns 0–1 of the panel. Its rows hold the absolute
     * button, the absolute start and end panels, the relative button, and the relative start and
     * end panels.
     */
    private void createDatesSection() {
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();

        // Setup the panel
        mDatesPanel = new GroupPanel(mBundle.getString("ratetier.dates.title"),
                insets);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        add(mDatesPanel, gbc);
        mDatesPanel.setLayout(new GridBagLayout());

        // Setup the absolute/relative button group
        TierTypeListener listener = new TierTypeListener();
        ButtonGroup group = new ButtonGroup();
        mAbsBtn = new JRadioButton(mBundle.getString("ratetier.absolute"));
        mAbsBtn.addItemListener(listener);
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        group.add(mAbsBtn);
        mDatesPanel.add(mAbsBtn, gbc);

        createAbsoluteDateSection();

        mRelBtn = new JRadioButton(mBundle.getString("ratetier.relative"));
        mRelBtn.addItemListener(listener);
        gbc.gridy = 2;
        group.add(mRelBtn);
        mDatesPanel.add(mRelBtn, gbc);

        createRelativeDateSection();
    }

    /**
     * The start panel goes in column 0 and the end panel in column 1 of the dates group's row 1.
     * Each holds an immediately or never-ends button, an at-button with a time spinner, and an
     * on-label with a date selector.
     */
    private void createAbsoluteDateSection() {
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();

        // Absolute Start position section
        mAbsStartPanel = new GroupPanel(mBundle.getString("ratetier.starts"),
                insets);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        mDatesPanel.add(mAbsStartPanel, gbc);
        mAbsStartPanel.setLayout(new GridBagLayout());

        // Shared by all four absolute start and end buttons; as an ActionListener it reacts to
        // clicks, not to setSelected calls.
        AbsoluteTimeListener listener = new AbsoluteTimeListener();
        ButtonGroup group = new ButtonGroup();
        mAbsImmediateBtn = new JRadioButton(mBundle
                .getString("ratetier.immediately"));
        mAbsImmediateBtn.addActionListener(listener);
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        group.add(mAbsImmediateBtn);
        mAbsStartPanel.add(mAbsImmediateBtn, gbc);

        mAbsStartAtBtn = new JRadioButton(mBundle.getString("ratetier.at"));
        mAbsStartAtBtn.addActionListener(listener);
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        group.add(mAbsStartAtBtn);
        mAbsStartPanel.add(mAbsStartAtBtn, gbc);

        // One time listener and one date listener serve both the start and the end controls,
        // telling them apart by event source.
        AbsTimeChangeListener timeListener = new AbsTimeChangeListener();

        AbsDateChangeListener dateListener = new AbsDateChangeListener();

        SpinnerDateModel model = new SpinnerDateModel();
        mStartTimeSpinner = new JSpinner(model);
        mStartTimeSpinner.addChangeListener(timeListener);
        PricingCenterUtils.setSpinnerTimeFormat(mStartTimeSpinner);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mAbsStartPanel.add(mStartTimeSpinner, gbc);

        JLabel label = new JLabel(mBundle.getString("ratetier.on"));
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        insets.left = 20;
        mAbsStartPanel.add(label, gbc);

        mStartDateSelector = new DateSelector();
        mStartDateSelector.addChangeListener(dateListener);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 5;
        mAbsStartPanel.add(mStartDateSelector, gbc);

        // Absolute End Time section
        insets.left = 0;
        mAbsEndPanel = new GroupPanel(mBundle.getString("ratetier.ends"),
                insets);
        // gridx is still 1 from the date selector above, which places the end panel in the second
        // column.
        gbc.gridy = 1;
        gbc.weightx = 0;
        mDatesPanel.add(mAbsEndPanel, gbc);
        mAbsEndPanel.setLayout(new GridBagLayout());

        ButtonGroup group2 = new ButtonGroup();
        mAbsNeverEndBtn = new JRadioButton(mBundle
                .getString("ratetier.neverends"));
        mAbsNeverEndBtn.addActionListener(listener);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        group2.add(mAbsNeverEndBtn);
        mAbsEndPanel.add(mAbsNeverEndBtn, gbc);

        mAbsEndAtBtn = new JRadioButton(mBundle.getString("ratetier.at"));
        mAbsEndAtBtn.addActionListener(listener);
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        group2.add(mAbsEndAtBtn);
        mAbsEndPanel.add(mAbsEndAtBtn, gbc);

        SpinnerDateModel model2 = new SpinnerDateModel();
        mEndTimeSpinner = new JSpinner(model2);
        mEndTimeSpinner.addChangeListener(timeListener);
        PricingCenterUtils.setSpinnerTimeFormat(mEndTimeSpinner);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mAbsEndPanel.add(mEndTimeSpinner, gbc);

        JLabel endLabel = new JLabel(mBundle.getString("ratetier.on"));
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        insets.left = 20;
        mAbsEndPanel.add(endLabel, gbc);

        mEndDateSelector = new DateSelector();
        mEndDateSelector.addChangeListener(dateListener);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 5;
        mAbsEndPanel.add(mEndDateSelector, gbc);
    }

    /**
     * The relative start and end panels sit side by side at row 3 of the dates group, each
     * weighted 0.5. Each holds an immediately or never-ends button, then a start-in or end-in
     * button followed by an amount spinner, a unit combo and a filler panel.
     */
    private void createRelativeDateSection() {
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();

        // Relative Start Field Section
        mRelStartPanel = new GroupPanel(mBundle.getString("ratetier.starts"),
                insets);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        mDatesPanel.add(mRelStartPanel, gbc);

        RelativeTimeListener listener = new RelativeTimeListener();
        mRelStartPanel.setLayout(new GridBagLayout());

        ButtonGroup group = new ButtonGroup();
        mRelImmediateBtn = new JRadioButton(mBundle
                .getString("ratetier.immediately"));
        mRelImmediateBtn.addActionListener(listener);
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 0;
        group.add(mRelImmediateBtn);
        mRelStartPanel.add(mRelImmediateBtn, gbc);

        mRelStartInBtn = new JRadioButton(mBundle.getString("ratetier.in"));
        mRelStartInBtn.addActionListener(listener);
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        group.add(mRelStartInBtn);
        mRelStartPanel.add(mRelStartInBtn, gbc);

        AmountChangeListener amountListener = new AmountChangeListener();
        // The no-argument SpinnerNumberModel holds Integer values, which AmountChangeListener and
        // RelativeTimeListener cast to Integer.
        SpinnerNumberModel model = new SpinnerNumberModel();
        mRelStartAmt = new JSpinner(model);
        mRelStartAmt.addChangeListener(amountListener);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mRelStartPanel.add(mRelStartAmt, gbc);

        CycleChangeListener cycleListener = new CycleChangeListener();
        mRelStartCycle = new JComboBox();
        // This first loadUnits call is the one that fetches mBucket.
        loadUnits(mRelStartCycle);
        mRelStartCycle.addItemListener(cycleListener);
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 5;
        mRelStartPanel.add(mRelStartCycle, gbc);

        // The filler at column 3, with weight 1, shares the spare width with the amount spinner.
        gbc.gridx = 3;
        gbc.weightx = 1;
        insets.left = 0;
        mRelStartPanel.add(new JPanel(), gbc);

        // Relative End Field
        mRelEndPanel = new GroupPanel(mBundle.getString("ratetier.ends"),
                insets);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 0.5;
        mDatesPanel.add(mRelEndPanel, gbc);
        mRelEndPanel.setLayout(new GridBagLayout());

        ButtonGroup group2 = new ButtonGroup();
        mRelNeverEndBtn = new JRadioButton(mBundle
                .getString("ratetier.neverends"));
        mRelNeverEndBtn.addActionListener(listener);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 0;
        group2.add(mRelNeverEndBtn);
        mRelEndPanel.add(mRelNeverEndBtn, gbc);

        mRelEndInBtn = new JRadioButton(mBundle.getString("ratetier.in"));
        mRelEndInBtn.addActionListener(listener);
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        group2.add(mRelEndInBtn);
        mRelEndPanel.add(mRelEndInBtn, gbc);

        SpinnerNumberModel model2 = new SpinnerNumberModel();
        mRelEndAmt = new JSpinner(model2);
        mRelEndAmt.addChangeListener(amountListener);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mRelEndPanel.add(mRelEndAmt, gbc);

        mRelEndCycle = new JComboBox();
        loadUnits(mRelEndCycle);
        mRelEndCycle.addItemListener(cycleListener);
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 5;
        mRelEndPanel.add(mRelEndCycle, gbc);

        gbc.gridx = 3;
        gbc.weightx = 1;
        insets.left = 0;
        mRelEndPanel.add(new JPanel(), gbc);
    }

    /**
     * This section creates the radio button to select the type of time and day
     * restrictions for the rate tier.
     */
    private void createTimeSection() {
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();

        // Setup the panel
        GroupPanel panel = new GroupPanel(mBundle
                .getString("ratetier.timeday.title"), insets);
        // The restriction group sits at row 1, column 2 and fills both ways, so it matches the
        // height of the dates group.
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = insets;
        add(panel, gbc);
        panel.setLayout(new GridBagLayout());

        ButtonGroup group = new ButtonGroup();

        mNoRestrictionsBtn = new JRadioButton(mBundle
                .getString("ratetier.norestrictions"));
        // Item events also arrive on deselection, so each handler runs only for the newly selected
        // button and only while setData is not loading a tier.
        mNoRestrictionsBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (mNoRestrictionsBtn.isSelected() && !mNewData) {
                    onNoRestrictionsCheck();
                }
            }
        });
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        group.add(mNoRestrictionsBtn);
        panel.add(mNoRestrictionsBtn, gbc);

        mDayRestrictionsBtn = new JRadioButton(mBundle
                .getString("ratetier.dayrestrictions"));
        mDayRestrictionsBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (mDayRestrictionsBtn.isSelected() && !mNewData) {
                    onDayRestrictionsCheck();
                }
            }
        });
        gbc.gridy = 1;
        group.add(mDayRestrictionsBtn);
        panel.add(mDayRestrictionsBtn, gbc);

        mTimeRestrictionsBtn = new JRadioButton(mBundle
                .getString("ratetier.timerestrictions"));
        mTimeRestrictionsBtn.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (mTimeRestrictionsBtn.isSelected() && !mNewData) {
                    onTimeRestrictionsCheck();
                }
            }
        });
        gbc.gridy = 2;
        group.add(mTimeRestrictionsBtn);
        panel.add(mTimeRestrictionsBtn, gbc);

        JLabel label = new JLabel(mBundle.getString("ratetier.timeday"));
        GridBagConstraints subGbc = new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0);
        subGbc.gridy = 3;
        panel.add(label, subGbc);

        MultiLineLabel info = new MultiLineLabel(mBundle
                .getString("ratetier.timeday.info"));
        subGbc.gridy = 4;
        insets.left = 15;
        panel.add(info, subGbc);
    }

    /**
     * Maps the combo's selected display string back to a Unit through mBucket and stores
     * unit.getUnit() as the start or end units of the first date range. An unknown string leaves
     * the range unchanged.
     */
    private void setRelativeCycle(int rel, JComboBox box) {
        String name = (String) box.getSelectedItem();
        Unit unit = mBucket.getUnitByName(name);
        if (unit != null) {
            DateRange dateRange = mRateTier.getDateRange(0);
            int cycle = unit.getUnit();
            if (rel == RELATIVE_START) {
                dateRange.setRelStartUnits(cycle);
            } else if (rel == RELATIVE_END) {
                dateRange.setRelEndUnits(cycle);
            }
        }
    }

    /**
     * Copies the field into the tier on every key release, so the tier name follows typing without
     * waiting for focus loss or Enter.
     */
    class NameListener extends KeyAdapter {
        public void keyReleased(KeyEvent e) {
            mRateTier.setName(mName.getText());
            fireNameChanged(mRateTier);
        }
    }

    /**
     * Runs for both the deselected and the newly selected button. It enables the chosen mode's
     * start and end panels and disables the other's, then defaults an unset start choice to
     * immediately and an unset end choice to never ends. Finally it re-derives the enabled state
     * of the date or amount controls, which setPanelEnabled had switched wholesale.
     */
    class TierTypeListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            JRadioButton btn = (JRadioButton) e.getSource();
            boolean selected = btn.isSelected();
            if (btn == mAbsBtn) {
                setPanelEnabled(mAbsStartPanel, selected);
                setPanelEnabled(mAbsEndPanel, selected);
                setPanelEnabled(mRelStartPanel, !selected);
                setPanelEnabled(mRelEndPanel, !selected);
                // setSelected fires no ActionEvent, so this default does not pass through
                // AbsoluteTimeListener and the stored dates stay as they were.
                if (!mAbsImmediateBtn.isSelected()
                        && !mAbsStartAtBtn.isSelected()) {
                    mAbsImmediateBtn.setSelected(true);
                }
                if (!mAbsNeverEndBtn.isSelected()
                        && !mAbsEndAtBtn.isSelected()) {
                    mAbsNeverEndBtn.setSelected(true);
                }
                boolean b1 = mAbsImmediateBtn.isSelected();
                boolean b2 = mAbsNeverEndBtn.isSelected();
                mStartDateSelector.setEnabled(!b1);
                mStartTimeSpinner.setEnabled(!b1);
                mEndDateSelector.setEnabled(!b2);
                mEndTimeSpinner.setEnabled(!b2);
                // Only the selected event changes the tier type; this listener leaves both the
                // absolute and the relative fields of the date range untouched.
                if (selected) {
                    mRateTier.setTierType(0);
                }
            } else if (btn == mRelBtn) {
                setPanelEnabled(mRelStartPanel, selected);
                setPanelEnabled(mRelEndPanel, selected);
                setPanelEnabled(mAbsStartPanel, !selected);
                setPanelEnabled(mAbsEndPanel, !selected);
                if (!mRelImmediateBtn.isSelected()
                        && !mRelStartInBtn.isSelected()) {
                    mRelImmediateBtn.setSelected(true);
                }
                if (!mRelNeverEndBtn.isSelected()
                        && !mRelEndInBtn.isSelected()) {
                    mRelNeverEndBtn.setSelected(true);
                }
                boolean b1 = mRelImmediateBtn.isSelected();
                boolean b2 = mRelNeverEndBtn.isSelected();
                mRelStartAmt.setEnabled(!b1);
                mRelStartCycle.setEnabled(!b1);
                mRelEndAmt.setEnabled(!b2);
                mRelEndCycle.setEnabled(!b2);
                if (selected) {
                    mRateTier.setTierType(1);
                }
            }
            fireNameChanged(mRateTier);
        }
    }

    /**
     * Clicking immediately or never ends stores the epoch sentinel. Clicking an at-button stores
     * the date selector's day merged with the spinner's time. Either button of a pair takes the
     * same path, reading the immediately or never-ends button's state to decide.
     */
    class AbsoluteTimeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JRadioButton btn = (JRadioButton) e.getSource();
            DateRange dateRange = mRateTier.getDateRange(0);
            boolean selected;
            if ((btn == mAbsImmediateBtn) || (btn == mAbsStartAtBtn)) {
                selected = mAbsImmediateBtn.isSelected();
                mStartDateSelector.setEnabled(!selected);
                mStartTimeSpinner.setEnabled(!selected);
                if (selected) {
                    dateRange.setAbsStartDate(PricingUtils.getEpochDate());
                } else {
                    Date d = PricingCenterUtils.getMergedDate(
                            mStartDateSelector, mStartTimeSpinner);
                    dateRange.setAbsStartDate(d);
                }
            } else if ((btn == mAbsNeverEndBtn) || (btn == mAbsEndAtBtn)) {
                selected = mAbsNeverEndBtn.isSelected();
                mEndDateSelector.setEnabled(!selected);
                mEndTimeSpinner.setEnabled(!selected);
                if (selected) {
                    dateRange.setAbsEndDate(PricingUtils.getEpochDate());
                } else {
                    Date d = PricingCenterUtils.getMergedDate(
                            mEndDateSelector, mEndTimeSpinner);
                    dateRange.setAbsEndDate(d);
                }
            }
            fireNameChanged(mRateTier);
        }
    }

    /**
     * Clicking immediately or never ends stores 0. Clicking a start-in or end-in button stores the
     * spinner amount and, through setRelativeCycle, the currently selected unit, so both parts are
     * written when that mode is chosen.
     */
    class RelativeTimeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JRadioButton btn = (JRadioButton) e.getSource();
            DateRange dateRange = mRateTier.getDateRange(0);
            boolean selected;
            if ((btn == mRelImmediateBtn) || (btn == mRelStartInBtn)) {
                selected = mRelImmediateBtn.isSelected();
                mRelStartAmt.setEnabled(!selected);
                mRelStartCycle.setEnabled(!selected);
                if (selected) {
                    dateRange.setRelStartDate(0);
                } else {
                    Integer amt = (Integer) mRelStartAmt.getValue();
                    dateRange.setRelStartDate(amt.intValue());
                    setRelativeCycle(RELATIVE_START, mRelStartCycle);
                }
            } else if ((btn == mRelNeverEndBtn) || (btn == mRelEndInBtn)) {
                selected = mRelNeverEndBtn.isSelected();
                mRelEndAmt.setEnabled(!selected);
                mRelEndCycle.setEnabled(!selected);
                if (selected) {
                    dateRange.setRelEndDate(0);
                } else {
                    Integer amt = (Integer) mRelEndAmt.getValue();
                    dateRange.setRelEndDate(amt.intValue());
                    setRelativeCycle(RELATIVE_END, mRelEndCycle);
                }
            }
            fireNameChanged(mRateTier);
        }
    }

    /**
     * A JComboBox sends one item event for the deselected entry and one for the selected; both
     * read the current selection, so the stored unit ends up the same. Any source other than the
     * start combo is treated as the end combo.
     */
    class CycleChangeListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            JComboBox box = (JComboBox) e.getSource();
            if (box == mRelStartCycle) {
                setRelativeCycle(RELATIVE_START, mRelStartCycle);
            } else {
                setRelativeCycle(RELATIVE_END, mRelEndCycle);
            }
            fireNameChanged(mRateTier);
        }
    }

    /**
     * An IllegalArgumentException from getDate is treated as an unreadable entry: an error is
     * shown, the selector is reset and nothing is written. Otherwise the selector's date is merged
     * with the matching time spinner before it is stored.
     */
    class AbsDateChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            DateSelector source = (DateSelector) e.getSource();
            Date date = null;
            DateRange dateRange = mRateTier.getDateRange(0);
            try {
                date = source.getDate();
            } catch (IllegalArgumentException ex) {
                displayInvalidError(source, dateRange);
                return;
            }
            if (source == mStartDateSelector) {
                date = PricingCenterUtils.getMergedDate(source,
                        mStartTimeSpinner);
                dateRange.setAbsStartDate(date);
            } else if (source == mEndDateSelector) {
                date = PricingCenterUtils.getMergedDate(source,
                        mEndTimeSpinner);
                dateRange.setAbsEndDate(date);
            }
            fireNameChanged(mRateTier);
        }

        /**
         * Picks the message argument naming start or end, and the date to restore from the stored
         * range. The dialog is deferred with invokeLater so it opens after the current change
         * event finishes, while the selector is reset at once.
         */
        private void displayInvalidError(DateSelector sel, DateRange dateRange) {
            final String errorMsg = mBundle
                    .getString("rateplan.error.invaliddateentry");
            String val = "";
            Date date = null;
            if (sel == mStartDateSelector) {
                val = mBundle.getString("rateplan.error.absstart");
                date = dateRange.getAbsStartDate();
            } else if (sel == mEndDateSelector) {
                val = mBundle.getString("rateplan.error.absend");
                date = dateRange.getAbsEndDate();
            }
            final Object[] args = new Object[] { val };
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    PricingCenterUtils.showErrorDialog(PricingCenter
                            .getInstance().getApplicationFrame(),
                            MessageFormat.format(errorMsg, args));
                }
            });
            sel.setDate(date);
        }
    }

    /**
     * A time change is merged with the date selector's current day, so changing only the time
     * keeps the chosen date.
     */
    class AbsTimeChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSpinner spin = (JSpinner) e.getSource();
            DateRange dateRange = mRateTier.getDateRange(0);
            Date date = null;
            if (spin == mStartTimeSpinner) {
                date = PricingCenterUtils.getMergedDate(mStartDateSelector,
                        spin);
                dateRange.setAbsStartDate(date);
            } else if (spin == mEndTimeSpinner) {
                date = PricingCenterUtils.getMergedDate(mEndDateSelector, spin);
                dateRange.setAbsEndDate(date);
            }
            fireNameChanged(mRateTier);
        }
    }

    /**
     * Writes the amount straight into the range's start or end without consulting the radio
     * buttons. The spinners are disabled when immediately or never ends is chosen, so user edits
     * arrive only in the start-in or end-in mode, while setValue calls made during setData also
     * land here.
     */
    class AmountChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            JSpinner spin = (JSpinner) e.getSource();
            Integer value = (Integer) spin.getValue();
            DateRange dateRange = mRateTier.getDateRange(0);
            if (spin == mRelStartAmt) {
                dateRange.setRelStartDate(value.intValue());
            } else if (spin == mRelEndAmt) {
                dateRange.setRelEndDate(value.intValue());
            }
            fireNameChanged(mRateTier);
        }
    }

}
