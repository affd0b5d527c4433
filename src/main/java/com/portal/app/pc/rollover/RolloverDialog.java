/*
 * A Swing dialog that edits a Rollover object in place. setData loads the Rollover into the name,
 * description, absolute-date, relative-offset and balance-impact controls and keeps a snapshot
 * copy. From then on every control listener writes the user's change straight back into the same
 * Rollover. OK first commits any open table cell edit, then checks the start/end period before
 * firing objectChanged. Cancel restores the snapshot. setData must run before the user touches the
 * controls, because several listeners use mRollover without a null check.
 */
package com.portal.app.pc.rollover;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Rollover;
import com.portal.pricing.RolloverBalanceImpact;
import com.portal.pricing.Unit;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

/**
 * Builds its controls in init() and sends OK and Cancel through listeners registered with the
 * PricingCenterDialog base.
 */
public class RolloverDialog extends PricingCenterDialog implements ConstantProperties {
	/**
	 * The Rollover being edited, assigned by setData; all listeners mutate this object directly
	 * rather than a working copy.
	 */
	private Rollover mRollover;
	/**
	 * Snapshot taken in setData; Cancel resets mRollover to it and then clears it.
	 */
	private Rollover mOriginalRollover;
	/**
	 * Fetched lazily from the active bucket by loadUnits during init; it maps unit ids 1 to 4 to
	 * display strings and back for the two cycle combo boxes.
	 */
	private ListBucket mBucket;
	private ResourceBundle mBundle;
	
	/**
	 * Created on the first zoom request and reused by later zoom dialogs.
	 */
	private BalanceImpactListener mBalImpactListener;
	
	// main panel
	private JPanel mMainPanel;

	// general section
	private JTextField mName;
	private JTextArea mDescription;
	private JRadioButton mAbsBtn;
	private JRadioButton mRelBtn;
	
	/**
	 * The absolute start and end are each split over a time spinner and a date selector,
	 * recombined by PricingCenterUtils.getMergedDate whenever either one changes.
	 */
	private JSpinner mAbsStartSpinner;
	private JSpinner mAbsEndSpinner;
	private DateSelector mAbsStartSelector;
	private DateSelector mAbsEndSelector;
	/**
	 * Checked means the stored date is PricingUtils.getEpochDate(), which setData reads as start
	 * immediately (or, for mAbsNeverEnd, never end).
	 */
	private JCheckBox mAbsStartImmediately;
	private JCheckBox mAbsNeverEnd;
	
	/**
	 * Relative offsets; each is paired with the unit chosen in mStartCycle or mEndCycle on the
	 * same row.
	 */
	private JSpinner mStartAmtSpinner;
	private JSpinner mEndAmtSpinner;
	
	/**
	 * Filled by loadUnits with unit ids 1, 2, 3, 4 in that order, so combo index equals unit id
	 * minus one.
	 */
	private JComboBox mStartCycle;
	private JComboBox mEndCycle;
	
	// balance impacts section
	private JButton mAdd;
	private JButton mDelete;
	private JButton mPrint;
	private JButton mZoom;
	/**
	 * Shows the rollover's balance impacts; Delete is enabled only while it has rows.
	 */
	private RolloverBITable mTable;
	
	// constructor
	public RolloverDialog(JFrame frame) {
		super(frame);
		
		// mBundle must be set before init(), because init() reads every label and the title from
		// it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("rollover.title"));
		
		// init() builds all controls and listeners; pack() comes after it so the window is sized
		// to the finished layout.
		init();
		pack();
	}
	
	// constructor
	public RolloverDialog(Dialog dialog) {
		// Same setup as the frame constructor; only the parent window type differs.
		super(dialog);
		
		mBundle = PricingCenter.getInstance().getResourceBundle();		
		setTitle(mBundle.getString("rollover.title"));
		
		init();
		pack();
	}
	
	public void recycle() {

	}
	
	/**
	 * Only a non-null Rollover is loaded; any other object leaves the dialog unchanged.
	 */
	public void setData(Object object, boolean isNew) {
		if (object != null && object instanceof Rollover) {
			mRollover = (Rollover)object;
			// make a copy in case we need to cancel
			mOriginalRollover = new Rollover(mRollover);
			
			// The snapshot is taken before any control is updated, because several setters below
			// fire listeners that write back into mRollover.
			mName.setText(mRollover.getName());
			mDescription.setText(mRollover.getDescription());
			
			// 0 = absolute date range
			if (mRollover.getDateRangeType() == 0) {
				// Selecting the radio button fires DateListener, which disables the relative
				// controls and sets the range type to 0.
				mAbsBtn.setSelected(true);
				
				Date startDate = mRollover.getStartDate();
				// An epoch start date is the stored form of start immediately, so only the
				// checkbox is set and the date controls keep their previous values.
				if (startDate.equals(PricingUtils.getEpochDate())) {
					mAbsStartImmediately.setSelected(true);
				}
				else {
					mAbsStartImmediately.setSelected(false);
					
					// Both spinner and selector receive startDate, so the merged date written back
					// by their listeners ends up holding both the time and the date of startDate.
					mAbsStartSpinner.setValue(startDate);
					mAbsStartSelector.setDate(startDate);
				}
		
				Date endDate = mRollover.getEndDate();
				// The epoch date also serves as the never-end marker for the end date.
				if (endDate.equals(PricingUtils.getEpochDate())) {
					mAbsNeverEnd.setSelected(true);		
				}
				else {
					mAbsNeverEnd.setSelected(false);

					mAbsEndSpinner.setValue(endDate);
					mAbsEndSelector.setDate(endDate);
				}
				
				// While an absolute range is shown, the relative controls are put back to offset 0
				// and index 3, the fourth unit (id 4), which is also the loadUnits default.
				mStartAmtSpinner.setValue(new Integer(0));
				mEndAmtSpinner.setValue(new Integer(0));

				mStartCycle.setSelectedIndex(3);
				mEndCycle.setSelectedIndex(3);
			}
			else {
				// Fires DateListener for the relative button, which disables the absolute controls
				// and checkboxes and sets the range type to 1.
				mRelBtn.setSelected(true);
				
				int startOffset = mRollover.getRelStartOffset();
				mStartAmtSpinner.setValue(new Integer(startOffset));
				// Index is unit id minus one. For example, a stored start unit of 2 selects index
				// 1, the second string loaded from bucket unit 2.
				mStartCycle.setSelectedIndex(mRollover.getRelStartUnit()-1);
				
				int endOffset = mRollover.getRelEndOffset();
				mEndAmtSpinner.setValue(new Integer(endOffset));
				mEndCycle.setSelectedIndex(mRollover.getRelEndUnit()-1);
				
				// The selection is repeated by looking up the unit's string in the bucket; it
				// lands on the same entry as the index above because loadUnits filled the list
				// from ids 1 to 4 in order.
				int startUnitNum = mRollover.getRelStartUnit();
				Unit startUnit = mBucket.getUnitById(startUnitNum);
				mStartCycle.setSelectedItem(startUnit.getUnitStr());
				
				int endUnitNum = mRollover.getRelEndUnit();
				Unit endUnit = mBucket.getUnitById(endUnitNum);
				mEndCycle.setSelectedItem(endUnit.getUnitStr());
				
				// The absolute controls get the current time only as a placeholder and both
				// checkboxes are checked, so switching back to absolute starts from immediate and
				// never-ending.
				Date date = new Date();
				mAbsStartSelector.setDate(date);
				mAbsStartSpinner.setValue(date);
				mAbsEndSelector.setDate(date);
				mAbsEndSpinner.setValue(date);

				mAbsStartImmediately.setSelected(true);
				mAbsNeverEnd.setSelected(true);		
			}
			
			// The table reloads from the rollover; Delete is enabled only when at least one impact
			// row exists.
			mTable.setData(mRollover);
			mDelete.setEnabled(mTable.getRowCount() > 0);
		}
	}
	
	
	// methods
	protected void init() {
		// One Insets object is shared through c.insets, and later lines change its fields between
		// add calls. This works because GridBagLayout stores a clone of the constraints, insets
		// included, when a component is added.
		Insets insets = new Insets(5, 5, 0, 0);
		GridBagConstraints c = new GridBagConstraints();
		
		// create main panel
		mMainPanel = new JPanel();
		mMainPanel.setLayout(new GridBagLayout());
		setMainPanel(mMainPanel);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = insets;
		JLabel name = new JLabel(mBundle.getString("rollover.name"));
		mMainPanel.add(name, c);	
		
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		// These field changes act on the same Insets already held by c, so they set the padding
		// for mName: 10 pixels on the right, 5 on top and left.
		insets.top = 5;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 10;
		mName = new JTextField();
		// One listener serves both text components and tells them apart by event source.
		TextChangedListener textListener = new TextChangedListener();
		mName.addKeyListener(textListener);
		mMainPanel.add(mName, c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		insets.top = 5;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		JLabel description = new JLabel(mBundle.getString("rollover.description"));
		mMainPanel.add(description, c);	
		
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		insets.top = 5;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 10;
		mDescription = new JTextArea();
		mDescription.setWrapStyleWord(true);
		mDescription.setLineWrap(true);
		mDescription.addKeyListener(textListener);
		JScrollPane scrollPane = new JScrollPane(mDescription);
		// Gives the wrapped description area a fixed 240 by 80 starting size inside its scroll
		// pane.
		scrollPane.setPreferredSize(new Dimension(240, 80));
		mMainPanel.add(scrollPane, c);
		
		// Main panel rows: 0 name, 1 description, 2 and 3 the date header and content, 4 and 5 the
		// balance impact header and table.
		createDateSection();

		createBalanceImpactsSection();
		
		// setup button listeners so we can interject
		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Ends any open table cell edit first, so its value reaches the rollover before
				// the period check and before listeners are told of the change.
				stopLastCellEditing();
				// The period check uses the start and end dates for either range type; if it
				// fails, a message is shown and the dialog stays open with the edits still in
				// mRollover.
				if (!PricingCenterUtils.isValidPeriod(mRollover.getStartDate(), mRollover.getEndDate())) {
					JOptionPane.showMessageDialog(RolloverDialog.this, mBundle.getString("rollover.error"));
					return;
				}
				else {
					fireObjectChanged(mRollover);
				}
				
				setVisible(false);
			}
		};
		// Id 1 is where the base dialog takes the OK behaviour; id 2 below takes Cancel.
		setButtonListener(1, ok);
		
		ActionListener cancel = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A pending cell edit is committed before the reset, so the reset also undoes it
				// rather than letting it land after the restore.
				stopLastCellEditing();
				// This restores the snapshot that setData took.
				mRollover.resetTo(mOriginalRollover);
				// Cleared after use, so a later Cancel needs a fresh snapshot from another setData
				// call.
				mOriginalRollover = null;
				fireCancelSelected();
				
				setVisible(false);
			}
		};
		setButtonListener(2, cancel);
	}
	
	private void stopLastCellEditing() {
		// JTable reports -1 for both values when no cell is being edited, which the guard below
		// skips.
		int col = mTable.getEditingColumn();
		int row = mTable.getEditingRow();
		if (col >= 0 && row >= 0) {
			TableCellEditor ce = mTable.getCellEditor(row, col);
			ce.stopCellEditing();
		}
		
	}
	
	/**
	 * Adds a collapsible Dates header at main-panel row 2 and its content panel at row 3. Content
	 * rows: 0 absolute radio, 1 and 2 absolute start and end, 3 relative radio, 4 and 5 relative
	 * start and end.
	 */
	private void createDateSection() {
		// layout constraints
		Insets insets = new Insets(0, 0, 0, 0);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = insets;
		
		// create the header
		PSectionHeader dateHeader = new PSectionHeader();
		dateHeader.setLayout(new GridBagLayout());	
		
		JLabel label = new JLabel(mBundle.getString("ratetier.dates.title"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		dateHeader.add(label, c);
		dateHeader.setHeaderLabel(label);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 5;
		insets.left = 0;
		insets.bottom = 0;
		insets.right = 0;
		mMainPanel.add(dateHeader, c);
		
		// create content panel
		JPanel content = new JPanel();
		content.setLayout(new GridBagLayout());

		// absolute date range
		ButtonGroup group = new ButtonGroup();
		mAbsBtn = new JRadioButton(mBundle.getString("ratetier.absolute"));
		group.add(mAbsBtn);
		DateListener dateListener = new DateListener();
		mAbsBtn.addItemListener(dateListener);
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 10;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsBtn, c);
		
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 0;
		insets.bottom = 0;
		insets.right = 0;
		// An empty filler panel with weightx 1.0 takes the extra width, keeping the controls at
		// the left edge.
		content.add(new JPanel(), c);
		
		createAbsoluteSection(content);
		
		mRelBtn = new JRadioButton(mBundle.getString("ratetier.relative"));
		group.add(mRelBtn);
		mRelBtn.addItemListener(dateListener);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 10;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mRelBtn, c);

		createRelativeSection(content);
		
		// Registers the content panel with the header so the header can hide and show it.
		dateHeader.setComponentToCollapse(content);
		dateHeader.setHeaderExpandable(true);
		
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		insets.top = 0;
		insets.left = 0;
		insets.bottom = 0;
		insets.right = 0;
		mMainPanel.add(content, c);
	}
	
	/**
	 * Adds two rows, each holding a label, a time spinner, a date selector and a checkbox.
	 * Listener instances are shared by the start and end rows and tell the two apart by event
	 * source.
	 */
	private void createAbsoluteSection(JPanel content) {
		// layout constraints
		Insets insets = new Insets(0, 0, 0, 0);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = insets;
		
		// start date/time
		JLabel tierStart = new JLabel(mBundle.getString("common.start.label"));
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		insets.top = 5;
		insets.left = 30;
		insets.bottom = 0;
		insets.right = 0;
		content.add(tierStart, c);
		
		TimeChangeListener timeListener = new TimeChangeListener();
		// SpinnerDateModel holds a Date; setSpinnerTimeFormat sets how it is displayed, and the
		// date part comes from the selector next to it.
		mAbsStartSpinner = new JSpinner(new SpinnerDateModel());
		mAbsStartSpinner.addChangeListener(timeListener);
		PricingCenterUtils.setSpinnerTimeFormat(mAbsStartSpinner);
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsStartSpinner, c);
		
		DateChangeListener dateListener = new DateChangeListener();
		mAbsStartSelector = new DateSelector();
		mAbsStartSelector.addChangeListener(dateListener);
		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsStartSelector, c);
		
		// One listener serves both checkboxes; each one disables its own spinner and selector and
		// writes either the epoch date or the merged date.
		ImmediateChangeListener immediateListener = new ImmediateChangeListener();
		mAbsStartImmediately = new JCheckBox(mBundle.getString("common.immediately.name"));
		mAbsStartImmediately.addItemListener(immediateListener);
		c.gridx = 3;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsStartImmediately, c);
		
		// end date/time
		JLabel tierEnd = new JLabel(mBundle.getString("common.end.label"));
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		insets.top = 5;
		insets.left = 30;
		insets.bottom = 0;
		insets.right = 0;
		content.add(tierEnd, c);
		
		mAbsEndSpinner = new JSpinner(new SpinnerDateModel());
		mAbsEndSpinner.addChangeListener(timeListener);
		PricingCenterUtils.setSpinnerTimeFormat(mAbsEndSpinner);
		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsEndSpinner, c);
		
		mAbsEndSelector = new DateSelector();
		mAbsEndSelector.addChangeListener(dateListener);
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsEndSelector, c);

		mAbsNeverEnd = new JCheckBox(mBundle.getString("common.never.name"));
		mAbsNeverEnd.addItemListener(immediateListener);
		c.gridx = 3;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mAbsNeverEnd, c);
	}
	
	/**
	 * Adds rows 4 and 5: label, offset spinner, unit combo and a trailing label for start and end.
	 */
	private void createRelativeSection(JPanel content) {
		// layout constraints
		Insets insets = new Insets(0, 0, 0, 0);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = insets;
		
		// start Amt
		JLabel label = new JLabel(mBundle.getString("common.start.label"));
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 5;
		insets.left = 30;
		insets.bottom = 0;
		insets.right = 0;
		content.add(label, c);
		
		AmountChangeListener amountListener = new AmountChangeListener();
		// The no-argument SpinnerNumberModel holds Integer 0 with no minimum or maximum and a step
		// of 1, which is why AmountChangeListener can cast to Integer; negative offsets are
		// accepted.
		mStartAmtSpinner = new JSpinner(new SpinnerNumberModel());
		mStartAmtSpinner.addChangeListener(amountListener);
		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mStartAmtSpinner, c);
		
		CycleChangeListener cycleListener = new CycleChangeListener();
		mStartCycle = new JComboBox();
		// The units are loaded before the item listener is attached, so the initial selection in
		// loadUnits does not reach CycleChangeListener while mRollover is still null.
		loadUnits(mStartCycle);
		mStartCycle.addItemListener(cycleListener);
		c.gridx = 2;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mStartCycle, c);
		
		label = new JLabel(mBundle.getString("rollover.afterpurchase"));
		c.gridx = 3;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(label, c);

		// end Amt
		label = new JLabel(mBundle.getString("common.end.label"));
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 5;
		insets.left = 30;
		insets.bottom = 0;
		insets.right = 0;
		content.add(label, c);
		
		mEndAmtSpinner = new JSpinner(new SpinnerNumberModel());
		mEndAmtSpinner.addChangeListener(amountListener);
		c.gridx = 1;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mEndAmtSpinner, c);
		
		mEndCycle = new JComboBox();
		loadUnits(mEndCycle);
		mEndCycle.addItemListener(cycleListener);
		c.gridx = 2;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(mEndCycle, c);
		
		label = new JLabel(mBundle.getString("rollover.afterpurchase"));
		c.gridx = 3;
		c.gridy = 5;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		content.add(label, c);
	}
	
	/**
	 * Builds a collapsible Balance Impact header at main-panel row 4 with Add, Delete, Print and
	 * Zoom buttons, and the impact table below it at row 5.
	 */
	private void createBalanceImpactsSection() {
		// layout constraints
		Insets insets = new Insets(0, 0, 0, 0);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = insets;
		
		// create the header
		PSectionHeader attHeader = new PSectionHeader();
		attHeader.setLayout(new GridBagLayout());
		
		// add the elements to header
		JLabel attLabel = new JLabel(mBundle.getString("common.balanceimpact"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 0;
		insets.left = 5;
		insets.bottom = 0;
		insets.right = 0;
		attHeader.add(attLabel, c);
		attHeader.setHeaderLabel(attLabel);
		
		// add button
		mAdd = new JButton(mBundle.getString("common.button.add.name"));
		mAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				// add a blank row to a table
				mTable.addRow();
				// Delete's enabled state is recomputed after every row count change here, in
				// Delete itself, in setData and after a zoom result.
				mDelete.setEnabled(mTable.getRowCount() > 0);
			}
		});
		c.gridx = 1;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 2;
		insets.left = 5;
		insets.bottom = 5;
		insets.right = 5;
		attHeader.add(mAdd, c);
		
		// delete button
		mDelete = new JButton(mBundle.getString("common.button.delete.name"));
		mDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// delete selected row from the table
				mTable.removeSelectedRow();
				mDelete.setEnabled(mTable.getRowCount() > 0);
			}
		});
		c.gridx = 2;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 2;
		insets.left = 5;
		insets.bottom = 5;
		insets.right = 5;
		attHeader.add(mDelete, c);
		
		// print button
		mPrint = new JButton(mBundle.getString("common.button.printwithdots.name"));
		mPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				// Guarded for a null table, though the table is created later in this same method.
				if (mTable != null) {
					mTable.printRollover();
				}
			}
		});
		c.gridx = 3;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 2;
		insets.left = 5;
		insets.bottom = 5;
		insets.right = 5;
		attHeader.add(mPrint, c);

		// zoom button
		mZoom = new JButton(mBundle.getString("balanceimpact.zoom"));
		mZoom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) { 
				displayZoomDialog();
			}
		});
		c.gridx = 4;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 2;
		insets.left = 5;
		insets.bottom = 5;
		insets.right = 5;
		attHeader.add(mZoom, c);

		// add header to main panel
		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		insets.top = 10;
		insets.left = 0;
		insets.bottom = 0;
		insets.right = 0;
		mMainPanel.add(attHeader, c);
		
		// create content panel
		mTable = new RolloverBITable();
		JScrollPane scrollPane = new JScrollPane(mTable);
		
		// register the content panel with the header so header can
		// hide content panel.
		attHeader.setComponentToCollapse(scrollPane);
		attHeader.setHeaderExpandable(true);
		
		// add content panel to main panel
		c.gridx = 0;
		c.gridy = 5;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		insets.top = 0;
		insets.left = 0;
		insets.bottom = 0;
		insets.right = 0;
		// weighty 1.0 here and 0.0 everywhere else gives all extra vertical space to the table
		// when the dialog is resized.
		mMainPanel.add(scrollPane, c);
	}
	
	private void loadUnits(JComboBox cb) {
		// The bucket is fetched once, by whichever combo box loads first, and then shared by both
		// combo boxes, setData and CycleChangeListener.
		if (mBucket == null) {
			PricingCenter ic = PricingCenter.getInstance();
			mBucket = ic.getActiveBucket();
		}
		
		// Exactly unit ids 1 to 4 are listed, in order, which is what makes the
		// index-equals-id-minus-one mapping in setData hold.
		String[] units = new String[4];
		units[0] = mBucket.getUnitById(1).getUnitStr();
		units[1] = mBucket.getUnitById(2).getUnitStr();
		units[2] = mBucket.getUnitById(3).getUnitStr();
		units[3] = mBucket.getUnitById(4).getUnitStr();
		
		cb.setModel(new DefaultComboBoxModel(units));
		// Defaults to the fourth unit, the same default setData uses for an absolute rollover.
		cb.setSelectedItem(units[3]);
	}
	
	// launch BI zoom table
	private void displayZoomDialog() {

		// The zoom dialog is handed the live mRollover and reports its result through a cloned
		// property change to this listener, which rebuilds the impacts.
		if (mBalImpactListener == null) {
			mBalImpactListener = new BalanceImpactListener();
		}
	
		RolloverBIDialog dialog = (RolloverBIDialog)DialogFactory.getDialog(this, RolloverBIDialog.class.getName(), mBalImpactListener);
		dialog.setData(mRollover, true);
		dialog.setVisible(true);
	}
	
	//------------------------------
	// listener section
	//------------------------------
	class BalanceImpactListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// Other property names are ignored; for cloned, the new value must be a Rollover
			// carrying the edited impacts.
			if ("cloned".equals(evt.getPropertyName())) {
				Rollover rollover = (Rollover)evt.getNewValue();
				
				// Clears before re-adding, so mRollover ends up with exactly the impacts of the
				// returned Rollover, in the same order, each wrapped in a new
				// RolloverBalanceImpact.
				mRollover.clearBalanceImpacts();
				
				// add all of the impacts
				int count = rollover.getBalanceImpactCount();
				int i;
				for (i=0; i < count; i++) {
					mRollover.addBalanceImpact(new RolloverBalanceImpact(rollover.getBalanceImpact(i)));
				}
				
				mTable.setData(mRollover);
				mDelete.setEnabled(mTable.getRowCount() > 0);
			}
		}
	}
	
	class CycleChangeListener implements ItemListener {
		/**
		 * Both the deselect and select events arrive here; each reads the current selection, so
		 * both write the same unit, which makes the second write harmless.
		 */
		public void itemStateChanged(ItemEvent evt) {
			JComboBox cycle = (JComboBox)evt.getSource();
			String cycleStr = (String)cycle.getSelectedItem();
			// A name the bucket does not know returns null and leaves the rollover unchanged.
			Unit unit = mBucket.getUnitByName(cycleStr);
			if (unit != null) {
				if (cycle == mStartCycle) {
					mRollover.setRelStartUnit(unit.getUnit());
				}
				else if (cycle == mEndCycle) {
					mRollover.setRelEndUnit(unit.getUnit());
				}
			}
		}
	}
	
	class AmountChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent evt) {
			JSpinner amt = (JSpinner)evt.getSource();
			// The cast relies on the SpinnerNumberModel values being Integer, as set up in
			// createRelativeSection and setData.
			Integer value = (Integer)amt.getValue();
			if (amt == mStartAmtSpinner) {
				mRollover.setRelStartOffset(value.intValue());
			}
			else if (amt == mEndAmtSpinner) {
				mRollover.setRelEndOffset(value.intValue());
			}
		}
	}
	
	class DateChangeListener implements ChangeListener {
		/**
		 * Either half changing recomputes the full timestamp from both controls. For example,
		 * picking a new date in the start selector writes that date combined with the time still
		 * shown in the start spinner.
		 */
		public void stateChanged(ChangeEvent evt) {
			DateSelector ds = (DateSelector)evt.getSource();
			if (ds == mAbsStartSelector) {
				Date date = PricingCenterUtils.getMergedDate(mAbsStartSelector, mAbsStartSpinner);
				mRollover.setStartDate(date);
			}
			else if (ds == mAbsEndSelector) {
				Date date = PricingCenterUtils.getMergedDate(mAbsEndSelector, mAbsEndSpinner);
				mRollover.setEndDate(date);
			}
		}
	}
	
	class TimeChangeListener implements ChangeListener {
		/**
		 * Mirrors DateChangeListener for the spinners, so a time change also writes the full
		 * merged date.
		 */
		public void stateChanged(ChangeEvent evt) {
			JSpinner ds = (JSpinner)evt.getSource();
			if (ds == mAbsStartSpinner) {
				Date date = PricingCenterUtils.getMergedDate(mAbsStartSelector, mAbsStartSpinner);
				mRollover.setStartDate(date);
			}
			else if (ds == mAbsEndSpinner) {
				Date date = PricingCenterUtils.getMergedDate(mAbsEndSelector, mAbsEndSpinner);
				mRollover.setEndDate(date);
			}
		}
	}
	
	// Immediate listener
	class ImmediateChangeListener implements ItemListener {
		/**
		 * The mRollover null checks cover events fired before setData has assigned a rollover.
		 */
		public void itemStateChanged(ItemEvent evt) {
			JCheckBox c = (JCheckBox)evt.getSource();
			boolean selected = c.isSelected();
			
			if (c == mAbsStartImmediately) {
				mAbsStartSpinner.setEnabled(!selected);
				mAbsStartSelector.setEnabled(!selected);
				
				if (mRollover != null) {
					// Checking writes the epoch marker; unchecking writes whatever date and time
					// the now re-enabled controls show.
					if (selected) {
						mRollover.setStartDate(PricingUtils.getEpochDate());
					}
					else {
						mRollover.setStartDate(PricingCenterUtils.getMergedDate(mAbsStartSelector, mAbsStartSpinner));
					}
				}
			}
			else if (c == mAbsNeverEnd) {
				mAbsEndSpinner.setEnabled(!selected);
				mAbsEndSelector.setEnabled(!selected);
				
				if (mRollover != null) {
					if (selected) {
						mRollover.setEndDate(PricingUtils.getEpochDate());
					}
					else {
						mRollover.setEndDate(PricingCenterUtils.getMergedDate(mAbsEndSelector, mAbsEndSpinner));
					}
				}
			}
		}
	}
	
	class DateListener implements ItemListener {
		/**
		 * Enablement follows both deselect and select events, but the range type is written only
		 * on select, so one switch writes it once.
		 */
		public void itemStateChanged(ItemEvent evt) {
			JRadioButton dateBtn = (JRadioButton)evt.getSource();
			boolean selected = dateBtn.isSelected();
			// Choosing absolute disables the relative controls; deselecting absolute re-enables
			// them.
			if (dateBtn == mAbsBtn) {
				// if this is absolute
				mStartAmtSpinner.setEnabled(!selected);
				mEndAmtSpinner.setEnabled(!selected);
				mStartCycle.setEnabled(!selected);
				mEndCycle.setEnabled(!selected);
				
				if (selected && mRollover != null) {
					mRollover.setDateRangeType(0);
				}
			}
			else if (dateBtn == mRelBtn) {
				boolean neverEndSelected = mAbsNeverEnd.isSelected();
				boolean startSelectedImmediately = mAbsStartImmediately.isSelected();

				// A date control is enabled only when relative is off and its checkbox is clear.
				// For example, with relative off and Immediately checked, !(false || true) is
				// false, so the start spinner stays disabled.
				mAbsStartSpinner.setEnabled(!(selected || startSelectedImmediately));
				mAbsEndSpinner.setEnabled(!(selected || neverEndSelected));
				mAbsStartSelector.setEnabled(!(selected || startSelectedImmediately));
				mAbsEndSelector.setEnabled(!(selected || neverEndSelected));
				mAbsStartImmediately.setEnabled(!selected);
				mAbsNeverEnd.setEnabled(!selected);
				
				if (selected && mRollover != null) {
					mRollover.setDateRangeType(1);
				}
			}
		}
	}
	
	// text changed listener
	class TextChangedListener extends KeyAdapter {
		/**
		 * Copies the whole current text on every key release; text set in code, such as by
		 * setData, does not come through this listener.
		 */
		public void keyReleased(KeyEvent evt) {
			if (evt.getSource() == mName) {
				mRollover.setName(mName.getText());
			}
			else if (evt.getSource() == mDescription) {
				mRollover.setDescription(mDescription.getText());
			}
		}
	}
}
