/*
 * Lets the user pick a date in a dialog that has two modes. The plain mode, built by the Dialog or
 * JFrame constructors, shows a date picker and a checkbox; when the box is checked the epoch date
 * from PricingUtils replaces the picked date, and OK fires a Date. The balance-impact mode, built
 * by the (Dialog, boolean) constructor, offers three radio choices: an explicit date and time,
 * first usage, or a relative offset with a unit. On OK it validates the choice, writes it into a
 * BalImpDateSelectorData and fires that object. Callers must call setData with the start/end flag
 * before showing the dialog, because mStart decides which fields are read and written and which
 * unit mapping applies; setDate is the one place that turns widget state into the result.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pfc.ui.datetime.DateTimeSelector;
import com.portal.pricing.BalImpDateSelectorData;
import com.portal.pricing.PricingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DateSelectorDialog extends PricingCenterDialog {

	/**
	 * Date-only picker, placed in a panel only by init, so it is visible only in plain mode.
	 */
	private DateSelector mDateSelector = new DateSelector();

	/**
	 * Date-and-time picker, placed in a panel only by initBIDateSelectorDlg.
	 */
	private DateTimeSelector mDateTimeSelector = new DateTimeSelector();

	private ResourceBundle mBundle = PricingCenter.getInstance()
			.getResourceBundle();

	/**
	 * Output object for balance-impact mode: setDate changes this one instance and OK fires it, so
	 * values from an earlier use stay until they are overwritten.
	 */
	BalImpDateSelectorData mBalImpDateSelectorData = new BalImpDateSelectorData();

	/**
	 * When selected, setDate stores the epoch date instead of the picker value; setData sets its
	 * label from the start or end bundle text.
	 */
	private JCheckBox mCheck = new JCheckBox();

	String defaultValue = "0.00";

	private JRadioButton mDateRB = new JRadioButton(mBundle
			.getString("common.label.date"), true);

	private JRadioButton mFirstUsageRB = new JRadioButton(mBundle
			.getString("dealproduct.firstusage"));

	private JRadioButton mRelativeRB = new JRadioButton(mBundle
			.getString("ratetier.relative"));

	/**
	 * Created only in initBIDateSelectorDlg, so it stays null in plain mode.
	 */
	private IntegerTextField mRelativeTF = null;

	private JComboBox mRelativeUomComboBox = null;

	private DefaultComboBoxModel mRelativeUomCboModel = null;

	private ButtonGroup startBG = new ButtonGroup();

	/**
	 * Plain-mode result: setData assigns it, and setDate replaces it with the picker date or the
	 * epoch date.
	 */
	private Date mDate;

	/**
	 * Chooses between the start and end fields of the data objects and between the start and end
	 * unit mappings.
	 */
	private boolean mStart;

	private int TEXT_FIELD_SIZE = 3;

	private JLabel servicesLbl = null;

	/**
	 * Set only by the (Dialog, boolean) constructor and cleared by recycle; it decides which
	 * branch setDate and showHelp take.
	 */
	private boolean mBalImpactDlg = false;

	/**
	 * Incoming data from setData; it is read only for the RELATIVE type, to fill the offset field
	 * and the unit box.
	 */
	BalImpDateSelectorData mBaldata = null;

	/**
	 * Type codes 1, 2 and 3 that setData compares aType against.
	 */
	private int DATE = 1;

	private int FIRST_USAGE = DATE + 1;

	private int RELATIVE = FIRST_USAGE + 1;

	/**
	 * Static caches shared by every instance and built on first use; the position of each entry is
	 * the unit code that is stored.
	 */
	protected static ArrayList sUomList;

	protected static ArrayList sEndUomList;

	private Object[] sUnitList;

	// --------------------------------------------------------------------
	public DateSelectorDialog(Dialog aDialog) {
		super(aDialog);

		init();
		pack();
	}

	// --------------------------------------------------------------------
	public DateSelectorDialog(Dialog aDialog, boolean cycleUom) {
		super(aDialog);

		// The unit combo box must exist before initBIDateSelectorDlg, which adds it to the panel
		// and enables or disables it from listeners.
		mBalImpactDlg = true;
		// true gives the nine-entry list that includes event cycles; false gives the eight-entry
		// list without them.
		if (cycleUom) {
			sUnitList = createCycleUomValues();
		} else {
			sUnitList = createEndCycleUomValues();
		}
		mRelativeUomComboBox = new JComboBox(new DefaultComboBoxModel(sUnitList));
		initBIDateSelectorDlg();
		pack();
	}

	// --------------------------------------------------------------------
	public DateSelectorDialog(JFrame aFrame) {
		super(aFrame);

		init();
		pack();
	}

	// --------------------------------------------------------------------
	public void setData(Object aDate, boolean aStart, boolean aCurrent) {

		mStart = aStart;

		if (aStart) {
			mCheck.setText(mBundle.getString("dateselector.start"));
		} else {
			mCheck.setText(mBundle.getString("dateselector.end"));
		}
		setData(aDate, aCurrent);
	}

	// --------------------------------------------------------------------
	public void setData(int aType, Object data, boolean aStart, boolean aCurrent) {

		mStart = aStart;
		if (aStart) {
			mCheck.setText(mBundle.getString("dateselector.start"));
			// servicesLbl exists only in balance-impact mode, hence the guard.
			if (mBalImpactDlg) {
				servicesLbl
						.setText(mBundle.getString("balanceimpact.startdate"));
			}
		} else {
			mCheck.setText(mBundle.getString("dateselector.end"));
			if (mBalImpactDlg) {
				servicesLbl.setText(mBundle.getString("balanceimpact.enddate"));
				// First usage applies only to start dates, so the choice is hidden when editing an
				// end date.
				mFirstUsageRB.setVisible(false);
			}
		}
		setData(aType, data, aCurrent);
	}

	// --------------------------------------------------------------------
	public void setData(Object aDate, boolean aCurrent) {

		// When aCurrent is true the picker shows today's date and is disabled, but mDate still
		// keeps the value that was passed in.
		mCheck.setSelected(aCurrent);
		mDate = (Date) aDate;
		if (aCurrent) {
			mDateSelector.setEnabled(false);
			mDateSelector.setDate(new Date());
		} else {
			mDateSelector.setDate((Date) aDate);
			mDateSelector.setEnabled(true);
		}
	}

	// --------------------------------------------------------------------
	public void setData(int aType, Object data, boolean aCurrent) {

		// setSelected does not fire the checkbox's ActionListener, so setDate is not run here.
		mCheck.setSelected(aCurrent);
		// Any other type of data leaves both mDate and mBaldata unchanged.
		if (data instanceof Date) {
			mDate = (Date) data;
		} else if (data instanceof BalImpDateSelectorData) {
			mBaldata = (BalImpDateSelectorData) data;
		}
		/*
		 * Date(or DateTime) Button was selected
		 */
		if (aType == DATE) {
			mDateRB.setSelected(true);
			if (aCurrent) {
				mDateTimeSelector.setEnabled(false);
				mDateTimeSelector.setDateTime(new Date());
			} else {
				// In the DATE case with aCurrent false, data is cast to Date, so a Date must be
				// passed then.
				mDateTimeSelector.setDateTime((Date) data);
				mDateTimeSelector.setEnabled(true);
			}
		}
		/*
		 * First Usage was selected (only valid for Start Dates)
		 */
		else if (aType == FIRST_USAGE) {
			// For end dates a FIRST_USAGE type selects nothing.
			if (mStart) {
				mFirstUsageRB.setSelected(true);
			}
		}
		/*
		 * Relative was selected
		 */
		else if (aType == RELATIVE) {
			// This case reads mBaldata, so data must be a BalImpDateSelectorData.
			mRelativeRB.setSelected(true);
			if (mStart) {
				mRelativeTF.setText(String.valueOf(mBaldata.getStartOffset()
						.intValue()));
				// The start list position equals the stored unit, e.g. offset 3 with unit 4 shows
				// "3" with index 4 selected.
				mRelativeUomComboBox.setSelectedIndex(mBaldata.getStartUnit());
			} else {
				mRelativeTF.setText(String.valueOf(mBaldata.getEndOffset()
						.intValue()));
				int unit = mBaldata.getEndUnit();
				/*
				 * The end unit list has no event cycles, so accounting
				 * cycles (unit 8) is shown at index 7.
				 */
				if (unit == 8) {
					unit = 7;
				}
				mRelativeUomComboBox.setSelectedIndex(unit);
			}
		}
	}

	// --------------------------------------------------------------------
	public void recycle() {
		// After this, setDate and showHelp take the plain-mode branch even for a dialog built in
		// balance-impact mode.
		mStart = false;
		mDate = null;
		mBalImpactDlg = false;
	}

	// --------------------------------------------------------------------
	private void init() {

		setTitle(mBundle.getString("dateselector.title"));

		JPanel jp = new JPanel();

		jp.add(mDateSelector, null);
		jp.add(mCheck);
		// Applies the checkbox at once, so the picker is disabled while the box is checked.
		mCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDate();
			}
		});

		// 2 = cancel button, 1 = OK button
		setButtonListener(2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireCancelSelected();
			}
		});
		setButtonListener(1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The picker value is read first; setDate then replaces it with the epoch date if
				// the box is checked.
				mDate = mDateSelector.getDate();
				setDate();
				fireObjectChanged(mDate);
				setVisible(false);
			}
		});
		jp.setPreferredSize(new Dimension(300, 75));
		setMainPanel(jp);
	}

	// --------------------------------------------------------------------
	protected void showHelp(HelpBroker broker) {
		if (mBalImpactDlg) {
			broker.setCurrentID("BalImpactDateSelectorDialog");
		} else {
			super.showHelp(broker);
		}
	}

	// --------------------------------------------------------------------
	private void initBIDateSelectorDlg() {

		setTitle(mBundle.getString("dateselector.title"));
		// The ButtonGroup makes the three radio buttons mutually exclusive.
		startBG.add(mDateRB);
		startBG.add(mFirstUsageRB);
		startBG.add(mRelativeRB);
		JPanel jp = new JPanel();
		// One constraints object is reused and changed between adds; GridBagLayout copies the
		// constraints on each add, so earlier components keep their own settings.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		jp.setLayout(new GridBagLayout());

		PSectionHeader sectionHeader = new PSectionHeader();

		servicesLbl = new JLabel();
		// The header text is filled in later by setData, as the start or end label.
		sectionHeader.add(servicesLbl, gridBagConstraints);
		sectionHeader.setHeaderLabel(servicesLbl);
		jp.add(sectionHeader, gridBagConstraints);

		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridx = 0;
		jp.add(mDateRB, gridBagConstraints);
		// Selecting Date enables the checkbox and disables the relative inputs, resetting the
		// offset to "0"; deselecting does the reverse.
		mDateRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				mCheck.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
				mDateSelector
						.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
				mRelativeTF.setText("0");
				mRelativeTF
						.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
				mRelativeUomComboBox
						.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
			}
		});
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		jp.add(mDateTimeSelector, gridBagConstraints);
		gridBagConstraints.gridx = 2;

		jp.add(mCheck, gridBagConstraints);
		// In this mode setDate also runs isValidData first.
		mCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setDate();
			}
		});

		// 2 = cancel button, 1 = OK button
		setButtonListener(2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireCancelSelected();
			}
		});
		setButtonListener(1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Invalid relative input leaves the dialog open and the data object unchanged.
				if (isValidData()) {
					mDate = mDateTimeSelector.getDateTime();
					setDate();
					// The fired value is the data object, not mDate.
					fireObjectChanged(mBalImpDateSelectorData);
					setVisible(false);
				}
			}
		});
		// Added straight to the content pane instead of through setMainPanel, which init uses.
		getContentPane().add(jp, BorderLayout.NORTH);

		// mDateRB starts out selected before its listener exists, so no event disables these
		// inputs; they are disabled explicitly below.
		mRelativeTF = new IntegerTextField(TEXT_FIELD_SIZE);
		gridBagConstraints.weightx = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridx = 0;
		jp.add(mRelativeRB, gridBagConstraints);
		// Selecting Relative forces the checkbox on and the date-time picker off, then enables the
		// offset and unit inputs only while this button is selected.
		mRelativeRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				mCheck.setSelected(true);
				mDateTimeSelector.setEnabled(false);
				mRelativeTF.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
				mRelativeUomComboBox
						.setEnabled(evt.getStateChange() == ItemEvent.SELECTED);
			}
		});
		gridBagConstraints.gridx = 1;
		jp.add(mRelativeTF, gridBagConstraints);
		mRelativeTF.setEnabled(false);

		gridBagConstraints.gridx = 2;

		// Negative left inset shifts the unit combo box to the left.
		gridBagConstraints.insets = new Insets(0, -80, 0, 0);
		jp.add(mRelativeUomComboBox, gridBagConstraints);
		mRelativeUomComboBox.setEnabled(false);
		gridBagConstraints.gridx = 3;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		jp.add(mFirstUsageRB, gridBagConstraints);
		// Selecting First usage resets the offset to "0" and disables the relative inputs, as Date
		// does.
		mFirstUsageRB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				mCheck.setSelected(true);
				mDateTimeSelector.setEnabled(false);
				mRelativeTF.setText("0");
				mRelativeTF
						.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
				mRelativeUomComboBox
						.setEnabled(evt.getStateChange() != ItemEvent.SELECTED);
			}
		});
	}

	// --------------------------------------------------------------------

	private boolean isValidData() {

		/*
		 * Need to make sure that the value and unit were entered.
		 */
		if (mRelativeRB.isSelected()
				&& (((mRelativeTF.getText().trim().length() == 0) || (((Integer) mRelativeTF
						.getValue()).intValue() == 0)) || (mRelativeUomComboBox
						.getSelectedIndex() == 0))) {
			// Reached only when Relative is selected and the offset is blank or zero, or the unit
			// is index 0 ("none"); e.g. "5" with index 0 fails, while "5" with index 4 passes.
			PricingCenterUtils.showErrorDialog(getParentDialog(),
					"Enter Value and Unit");
			// The OK handler and setDate both stop on false.
			return false;
		}
		return true;
	}

	// --------------------------------------------------------------------

	protected Object[] createCycleUomValues() {

		try {
			// Built once and shared statically, so later instances reuse the first list.
			if (sUomList == null) {

				sUomList = new ArrayList(9);

				sUomList.add(0, mBundle.getString("common.cycle.uom.none"));
				sUomList.add(1, mBundle.getString("common.cycle.uom.seconds"));
				sUomList.add(2, mBundle.getString("common.cycle.uom.minutes"));
				sUomList.add(3, mBundle.getString("common.cycle.uom.hours"));
				sUomList.add(4, mBundle.getString("common.cycle.uom.days"));
				sUomList.add(5, mBundle.getString("common.cycle.uom.months"));
				sUomList.add(6, mBundle
						.getString("common.cycle.uom.billingcycles"));
				sUomList.add(7, mBundle
						.getString("common.cycle.uom.eventcycles"));
				sUomList.add(8, mBundle
						.getString("common.cycle.uom.accountingcycles"));
			}

		} catch (Exception e) {
			// On a missing bundle key the trace is printed and null is returned instead of the
			// list.
			e.printStackTrace();
			return null;
		}
		return sUomList.toArray();
	}

	// --------------------------------------------------------------------

	protected Object[] createEndCycleUomValues() {

		try {
			if (sEndUomList == null) {

				// Same as the cycle list without event cycles, so accounting cycles moves from 8
				// to index 7, which is why setData and setDate remap 8 and 7.
				sEndUomList = new ArrayList(8);
				sEndUomList.add(0, mBundle.getString("common.cycle.uom.none"));
				sEndUomList.add(1, mBundle.getString("common.cycle.uom.seconds"));
				sEndUomList.add(2, mBundle.getString("common.cycle.uom.minutes"));
				sEndUomList.add(3, mBundle.getString("common.cycle.uom.hours"));
				sEndUomList.add(4, mBundle.getString("common.cycle.uom.days"));
				sEndUomList.add(5, mBundle.getString("common.cycle.uom.months"));
				sEndUomList.add(6, mBundle
						.getString("common.cycle.uom.billingcycles"));
				sEndUomList.add(7, mBundle
						.getString("common.cycle.uom.accountingcycles"));

			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sEndUomList.toArray();
	}

	// --------------------------------------------------------------------

	private DateSelectorDialog getParentDialog() {
		// Returns the dialog that DialogFactory keeps for the application frame and this class,
		// creating and caching one if absent; it is used as the owner of the error message.
		return (DateSelectorDialog) DialogFactory.getDialog(PricingCenter
				.getInstance().getApplicationFrame(), DateSelectorDialog.class
				.getName());
	}

	// --------------------------------------------------------------------

	private void setDate() {

		if (mBalImpactDlg) {
			// Invalid relative input returns without touching the data object.
			if (!isValidData()) {
				return;
			}

			else if (mStart && mFirstUsageRB.isSelected()) {
				mBalImpDateSelectorData
						.setFirstUsage(1);
				mBalImpDateSelectorData.setStartOffset(null);
				mBalImpDateSelectorData.setEndOffset(null);
			} else if (mDateRB.isSelected()) {
				// A checked box stores the epoch date in the start or end field instead of the
				// picker value.
				if (mCheck.isSelected()) {
					mDateTimeSelector.setEnabled(false);
					if (mStart) {
						mBalImpDateSelectorData.setStartDate(PricingUtils
								.getEpochDate());
					} else {
						mBalImpDateSelectorData.setEndDate(PricingUtils
								.getEpochDate());
					}
				} else {
					mDateTimeSelector.setEnabled(true);
					if (mStart) {
						mBalImpDateSelectorData.setStartDate(mDateTimeSelector
								.getDateTime());
					} else {
						mBalImpDateSelectorData.setEndDate(mDateTimeSelector
								.getDateTime());
					}
				}
				// Clearing first usage and both offsets leaves only the explicit date in effect.
				mBalImpDateSelectorData.setFirstUsage(0);
				mBalImpDateSelectorData.setStartOffset(null);
				mBalImpDateSelectorData.setEndOffset(null);
			} else if (mRelativeRB.isSelected()) {
				// E.g. end, offset "2", index 7: EndOffset becomes 2, EndUnit becomes 8 and
				// EndDate becomes null.
				mBalImpDateSelectorData.setFirstUsage(0);

				if (mStart) {
					// isValidData has already rejected a blank or zero value, so getValue holds a
					// nonzero integer here.
					mBalImpDateSelectorData.setStartOffset(new BigDecimal(
							mRelativeTF.getValue().toString()));
					mBalImpDateSelectorData
							.setStartUnit(mRelativeUomComboBox
									.getSelectedIndex());
					mBalImpDateSelectorData.setStartDate(null);
				} else {

					mBalImpDateSelectorData.setEndOffset(new BigDecimal(
							mRelativeTF.getValue().toString()));
					int unit = mRelativeUomComboBox.getSelectedIndex();
					/*
					 * Index 7 of the end unit list is accounting cycles,
					 * which is stored as unit 8.
					 */
					if (unit == 7) {
						unit = 8;
					}

					mBalImpDateSelectorData.setEndUnit(unit);
					mBalImpDateSelectorData.setEndDate(null);
				}
			}
		} else {
			// Plain mode: the epoch date when the box is checked, otherwise the picker's date.
			if (mCheck.isSelected()) {
				mDateSelector.setEnabled(false);
				mDate = PricingUtils.getEpochDate();
			} else {
				mDateSelector.setEnabled(true);
				mDate = mDateSelector.getDate();
			}
		}
	}
}
