/*
 * Edits a PlanLimit's resource, optional credit limit and floor, and a set of percentage
 * thresholds kept as bit flags. setData loads a PlanLimit, or a copy of it, into the controls and
 * clears the change flags. While the dialog is open, item and key listeners write threshold,
 * resource and "none" edits straight into mLimit and note which amount fields were touched. OK
 * runs performOkAction, which copies the touched amounts and checks the resource, then fires a
 * cloned or changed event. setData must run before any control is used, since every listener reads
 * mLimit.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pricing.Constants;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PlanLimit;
import com.portal.pricing.Resource;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * This class is a Dialog used by the user to
 * set the Credit Limits for a Plan. It is closed
 * by OK or CANCEL.
 */
public class CreditLimitDialog extends PricingCenterDialog
{

	/*
	 *	Private instance variables
	 */
	private ResourceBundle mBundle;
	/**
	 * Typed input here only reaches mLimit on OK, and only if DecimalKeyListener or
	 * CreditLimitListener set mLimitChanged; the floor field works the same way through
	 * mFloorChanged.
	 */
	private DecimalTextField mCreditLimit;
	private DecimalTextField mCreditFloor;
	private JComboBox mResourceCbox;
	/**
	 * Checked means "none": the matching field is disabled and the amount on mLimit is set to
	 * null.
	 */
	private JCheckBox mCreditLimitChk;
	private JCheckBox mCreditFloorChk;
	/**
	 * One box per threshold from 5 to 100 in steps of 5; each box maps to bit (value / 5 - 1) of
	 * the credit thresholds, so 10 is bit 1.
	 */
	private JCheckBox mThreshold10;
	private JCheckBox mThreshold100;
	private JCheckBox mThreshold15;
	private JCheckBox mThreshold20;
	private JCheckBox mThreshold25;
	private JCheckBox mThreshold30;
	private JCheckBox mThreshold35;
	private JCheckBox mThreshold40;
	private JCheckBox mThreshold45;
	private JCheckBox mThreshold50;
	private JCheckBox mThreshold55;
	private JCheckBox mThreshold60;
	private JCheckBox mThreshold65;
	private JCheckBox mThreshold70;
	private JCheckBox mThreshold75;
	private JCheckBox mThreshold90;
	private JCheckBox mThreshold95;
	private JCheckBox mThreshold5;
	private JCheckBox mThreshold80;
	private JCheckBox mThreshold85;
	private boolean mClassAllocated;

	// Edit data
	private PlanLimit mLimit;
	/**
	 * Non-null only after setData with clone true; the OK handler uses it to choose
	 * fireObjectCloned over fireObjectChanged.
	 */
	private PlanLimit mOriginalLimit;

	/**
	 * Set when the limit field is typed in or its "none" box is cleared; performOkAction copies
	 * the field value into mLimit only when this is true.
	 */
	private boolean mLimitChanged;
	private boolean mFloorChanged;


	/**
	 * Creates the dialog, whose parent is dialog.
	 *
	 * @param dialog the parent of the dialog
	 */
	public CreditLimitDialog(Dialog dialog)
	{
		// The bundle and all controls are built in initDialog after the superclass is set up, and
		// pack runs last so it sizes the dialog around the finished panel.
		super(dialog);

		initDialog();

		pack();
	}

	/**
     * Sets the ActionListener of the OK button
     * of this dialog window.
     * @param al the ActionListener to set
     */
    public void addActionListener(ActionListener al)
    {
        // Button index 1 is the OK button, the same index the OK handler in
        // createCreditLimitDialog is installed on.
        setButtonListener(1, al);
    }

	/**
	 * Resets the per-edit state so an earlier session's touched fields and saved original don't
	 * carry into the next setData.
	 */
	public void recycle()
	{
		mLimitChanged = false;
		mFloorChanged = false;
		mOriginalLimit = null;
	}

	/**
	 * Sets the data for this dialog. The data must
	 * be an instance of PlanLimit or else it's
	 * ignored.
	 *
	 * @param object the PlanLimit for this dialog.
	 * @param clone  indicates whether the specified
	 *               PlanLimit should be used directly
	 *               or cloned. If the original PlanLimit's
	 *               values are to be preserved in the event
	 *               of an OK action, then the object
	 *               should be cloned.
	 */
	public void setData(Object object, boolean clone)
	{
		// Any other type leaves the dialog's current data and controls as they were.
		if(!(object instanceof PlanLimit))
		{
			return;
		}

		mLimit = (PlanLimit)object;
		// Read before the optional copy so the new-or-existing choice follows the caller's object.
		boolean isNew = mLimit.isNew();

		// Clears the limit and floor change flags, so only edits made after this load are copied
		// back on OK. It runs before the copy below, as it also clears the saved original.
		recycle();

		if(clone)
		{
			// The copy is filled from mLimit and becomes the edit target, while the caller's
			// object is kept in mOriginalLimit and is not written to by the listeners.
			PlanLimit planLimit = new PlanLimit();
			planLimit.populate(mLimit);
			mOriginalLimit = mLimit;
			mLimit = planLimit;
		}

		// A new limit may pick any resource from the bucket; an existing one shows only its own
		// resource with the combo box locked.
		if(isNew)
		{
			mResourceCbox.setEnabled(true);
			loadResources();
		}
		else
		{
			setResource();
			mResourceCbox.setEnabled(false);
		}

		// Setting each box fires ThresholdListener, which writes the same bit back into mLimit, so
		// the stored flags keep their value.
		loadThresholds(mLimit.getCreditThresholds());

		// A null limit is shown as "none": box checked, field disabled and holding the default
		// value. setSelected fires no ActionEvent, so the enabled state is set here by hand rather
		// than by the box's action listener.
		if(mLimit.getCreditLimit() == null)
		{
			mCreditLimit.setEnabled(false);
			// If this changes the box's state, CreditLimitListener runs and sets mLimitChanged to
			// the inverse of the new state.
			mCreditLimitChk.setSelected(true);
			mCreditLimit.setValue(Constants.BIG_DECIMAL_DEFAULT);
		}
		else
		{
			mCreditLimit.setEnabled(true);
			mCreditLimitChk.setSelected(false);
			mCreditLimit.setValue(mLimit.getCreditLimit());
		}

		if(mLimit.getCreditFloor() == null)
		{
			mCreditFloor.setEnabled(false);
			mCreditFloorChk.setSelected(true);
			mCreditFloor.setValue(Constants.BIG_DECIMAL_DEFAULT);
		}
		else
		{
			mCreditFloor.setEnabled(true);
			mCreditFloorChk.setSelected(false);
			mCreditFloor.setValue(mLimit.getCreditFloor());
		}

		// new PlanComponents are always dirty
		mLimit.setDirty(isNew);
	}

	/**
	 * Returns false, keeping the dialog open, only when a new, dirty limit has no resource
	 * selected; otherwise returns true.
	 */
	public boolean performOkAction()
	{
		// Amounts are copied only when touched, so a limit whose fields were never edited keeps
		// its loaded amounts even if the field text differs.
		if(mFloorChanged)
			mLimit.setCreditFloor((BigDecimal)mCreditFloor.getValue());

		if(mLimitChanged)
			mLimit.setCreditLimit((BigDecimal)(mCreditLimit.getValue()));

		// Existing limits keep their resource, since their combo box is locked to it; only new,
		// dirty ones need a selection here.
		if(mLimit.isNew() && mLimit.isDirty())
		{
			Resource selected = (Resource)mResourceCbox.getSelectedItem();
			if(selected == null)
			{
				PricingCenterUtils.showErrorDialog(this,
												   mBundle.getString("creditlimit.error.invalidResource"));
				return false;
			}

			// set the Resource
			mLimit.setResource(selected.getResource());
		}

		return true;
	}

	public PlanLimit getData()
	{
		return mLimit;
	}

	/**
	 * Sets the resource
	 */
	private void setResource()
	{
		// Clearing the box first means the single added item becomes the selection, which fires
		// ResourceListener with the same resource id.
		mResourceCbox.removeAllItems();

		// Resources come from the bucket of the document in the active tree view, so that view
		// must exist when setData runs.
		ListBucket bucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
		Resource res = bucket.getResourceById(mLimit.getResource());

		// If the id isn't in the bucket, the box stays empty and nothing is selected.
		if(res == null)
			return;

		mResourceCbox.addItem(res);
		mResourceCbox.setSelectedIndex(0);
	}

	/**
	 * Loads the resources
	 */
	private void loadResources()
	{
		mResourceCbox.removeAllItems();

		ListBucket bucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
		int size = bucket.getResourceCount();
		Resource[] resources = new Resource[size];
		Resource res;
		for(int i=0; i<size; i++)
		{
			res = bucket.getResourceAt(i);

			resources[i] = res;
		}

		// A fresh model replaces the old one, so resources from an earlier setData don't remain.
		DefaultComboBoxModel model = new DefaultComboBoxModel(resources);
		mResourceCbox.setModel(model);

		// setSelectedIndex(0) on an empty model throws IllegalArgumentException, hence the guard.
		if(size > 0)
		{
			mResourceCbox.setSelectedIndex(0);
		}
	}

	/**
	 * Loads the threshold values
	 *
	 * @param thresholds bit flags, one bit per threshold from 5 to 100
	 */
	private void loadThresholds(int thresholds)
	{
		// process the long flags
		if((thresholds & 0x1L) > 0)
		{
			mThreshold5.setSelected(true);
		}
		else
		{
			mThreshold5.setSelected(false);
		}

		if((thresholds & 0x2L) > 0)
		{
			mThreshold10.setSelected(true);
		}
		else
		{
			mThreshold10.setSelected(false);
		}

		if((thresholds & 0x4L) > 0)
		{
			mThreshold15.setSelected(true);
		}
		else
		{
			mThreshold15.setSelected(false);
		}

		if((thresholds & 0x8L) > 0)
		{
			mThreshold20.setSelected(true);
		}
		else
		{
			mThreshold20.setSelected(false);
		}

		if((thresholds & 0x10L) > 0)
		{
			mThreshold25.setSelected(true);
		}
		else
		{
			mThreshold25.setSelected(false);
		}

		if((thresholds & 0x20L) > 0)
		{
			mThreshold30.setSelected(true);
		}
		else
		{
			mThreshold30.setSelected(false);
		}

		if((thresholds & 0x40L) > 0)
		{
			mThreshold35.setSelected(true);
		}
		else
		{
			mThreshold35.setSelected(false);
		}

		if((thresholds & 0x80L) > 0)
		{
			mThreshold40.setSelected(true);
		}
		else
		{
			mThreshold40.setSelected(false);
		}

		if((thresholds & 0x100L) > 0)
		{
			mThreshold45.setSelected(true);
		}
		else
		{
			mThreshold45.setSelected(false);
		}

		if((thresholds & 0x200L) > 0)
		{
			mThreshold50.setSelected(true);
		}
		else
		{
			mThreshold50.setSelected(false);
		}

		if((thresholds & 0x400L) > 0)
		{
			mThreshold55.setSelected(true);
		}
		else
		{
			mThreshold55.setSelected(false);
		}

		if((thresholds & 0x800L) > 0)
		{
			mThreshold60.setSelected(true);
		}
		else
		{
			mThreshold60.setSelected(false);
		}

		if((thresholds & 0x1000L) > 0)
		{
			mThreshold65.setSelected(true);
		}
		else
		{
			mThreshold65.setSelected(false);
		}

		if((thresholds & 0x2000L) > 0)
		{
			mThreshold70.setSelected(true);
		}
		else
		{
			mThreshold70.setSelected(false);
		}

		if((thresholds & 0x4000L) > 0)
		{
			mThreshold75.setSelected(true);
		}
		else
		{
			mThreshold75.setSelected(false);
		}

		if((thresholds & 0x8000L) > 0)
		{
			mThreshold80.setSelected(true);
		}
		else
		{
			mThreshold80.setSelected(false);
		}

		if((thresholds & 0x10000L) > 0)
		{
			mThreshold85.setSelected(true);
		}
		else
		{
			mThreshold85.setSelected(false);
		}

		if((thresholds & 0x20000L) > 0)
		{
			mThreshold90.setSelected(true);
		}
		else
		{
			mThreshold90.setSelected(false);
		}

		if((thresholds & 0x40000L) > 0)
		{
			mThreshold95.setSelected(true);
		}
		else
		{
			mThreshold95.setSelected(false);
		}

		if((thresholds & 0x80000L) > 0)
		{
			mThreshold100.setSelected(true);
		}
		else
		{
			mThreshold100.setSelected(false);
		}
	}

	private void initDialog()
	{
		// The bundle is loaded before the panel is built because every label and the title read
		// their text from it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		// Update the Panel for the Dialog
		createCreditLimitDialog();
		setTitle(mBundle.getString("creditlimit.title"));
	}

	private void createCreditLimitDialog()
	{
		// panel holds the grid: row 0 has labels, row 1 has the resource box and the two amount
		// fields, row 2 has the "none" boxes, and from row 3 the threshold group spans all four
		// columns. The resource cells span columns 0 and 1.
		JPanel panel = new JPanel(new GridBagLayout());

		JPanel rowPanel = new JPanel(new GridBagLayout());
		rowPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

		/** Place the main panel in the dialog */
		GridBagConstraints gbcRow = new GridBagConstraints();
		gbcRow.gridx = 0;
		gbcRow.gridy = 0;
		gbcRow.gridwidth = 1;
		gbcRow.gridheight = 1;
		gbcRow.weightx = 1.0;
		gbcRow.anchor = GridBagConstraints.NORTH;
		gbcRow.fill = GridBagConstraints.HORIZONTAL;
		rowPanel.add(panel, gbcRow);

		JLabel resourceLbl = new JLabel(mBundle.getString("creditlimit.resourceid"));
		// default row 1
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 0;
		gbc3.gridy = 0;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.gridwidth = 2;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		resourceLbl.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(resourceLbl, gbc3);


		JLabel creditLimitLbl = new JLabel(mBundle.getString("creditlimit.creditlimit"));
		// default row 1
		gbc3.gridy = 0;
		gbc3.gridx = 2;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.gridwidth = 1;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		creditLimitLbl.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(creditLimitLbl, gbc3);

		JLabel creditFloorLbl = new JLabel(mBundle.getString("creditlimit.creditfloor"));
		// default row 1
		gbc3.gridy = 0;
		gbc3.gridx = 3;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.gridwidth = 1;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		creditFloorLbl.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(creditFloorLbl, gbc3);

		mResourceCbox = new JComboBox();
		mResourceCbox.addItemListener(new ResourceListener());
		gbc3.gridx = 0;
		gbc3.gridy = 1;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.gridwidth = 2;
		gbc3.gridheight = 1;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		panel.add(mResourceCbox, gbc3);

		DecimalKeyListener dKeyListener = new DecimalKeyListener();
		mCreditLimit = new DecimalTextField();
		mCreditLimit.addKeyListener(dKeyListener);
		// Starts disabled to match its "none" box, which starts checked.
		mCreditLimit.setEnabled(false);
		gbc3.gridx = 2;
		gbc3.gridy = 1;
		gbc3.gridwidth = 1;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		gbc3.anchor = GridBagConstraints.WEST;
		panel.add(mCreditLimit, gbc3);

		mCreditFloor = new DecimalTextField();
		mCreditFloor.addKeyListener(dKeyListener);
		mCreditFloor.setEnabled(false);
		gbc3.gridx = 3;
		gbc3.gridy = 1;
		gbc3.gridwidth = 1;
		gbc3.weightx = 1.0;
		gbc3.weighty = 0.0;
		// gbc3 is reused for every cell, so any field not reset here carries over from the cell
		// above.
		gbc3.insets = new Insets(0, 0, 0, 0);
		gbc3.fill = GridBagConstraints.HORIZONTAL;
		gbc3.anchor = GridBagConstraints.WEST;
		panel.add(mCreditFloor, gbc3);

		CreditLimitListener climitListener = new CreditLimitListener();
		mCreditLimitChk = new JCheckBox(mBundle.getString("creditlimit.none"), true);
		mCreditLimitChk.addItemListener(climitListener);
		gbc3.gridx = 2;
		gbc3.gridy = 2;
		gbc3.gridwidth = 1;
		gbc3.weightx = 0;
		gbc3.weighty = 0.0;
		gbc3.fill = GridBagConstraints.NONE;
		gbc3.anchor = GridBagConstraints.WEST;
		panel.add(mCreditLimitChk, gbc3);

		mCreditFloorChk = new JCheckBox(mBundle.getString("creditlimit.none"), true);
		mCreditFloorChk.addItemListener(climitListener);
		gbc3.gridx = 3;
		gbc3.gridy = 2;
		gbc3.gridwidth = 1;
		gbc3.weightx = 0;
		gbc3.weighty = 0.0;
		gbc3.fill = GridBagConstraints.NONE;
		gbc3.anchor = GridBagConstraints.WEST;
		panel.add(mCreditFloorChk, gbc3);

		GroupPanel thresholdPanel = createThresholdsPanel();
		gbc3.gridx = 0;
		gbc3.gridy = 3;
		gbc3.weightx = 1;
		gbc3.weighty = 1;
		gbc3.gridwidth = 4;
		gbc3.gridheight = 3;
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.anchor = GridBagConstraints.CENTER;
		panel.add(thresholdPanel, gbc3);

		setMainPanel(rowPanel);

		// OK button
		setButtonListener(1, new ActionListener()
		{
			// The dialog hides on OK only if performOkAction succeeds. A clean limit hides without
			// firing; a dirty one fires cloned if setData copied it, otherwise changed, each
			// carrying mLimit.
			public void actionPerformed(ActionEvent ae)
			{
				if(performOkAction() == true)
				{
					if(mLimit.isDirty())
					{
						if(mOriginalLimit != null)
						{
							fireObjectCloned(mLimit);
						}
						else
						{
							fireObjectChanged(mLimit);
						}
					}

					setVisible(false);
				}
			}
		});

		// Cancel button
		setButtonListener(2, new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Cancel fires no change, but edits the listeners already wrote into mLimit stay
				// there; when setData was called with clone true, those edits are only on the
				// copy.
				fireCancelSelected();
				setVisible(false);
			}
		});

		// This user-click handler only toggles the field's enabled state; the null write and
		// change flag are handled by CreditLimitListener on the same box.
		mCreditLimitChk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(mCreditLimitChk.isSelected())
				{
					mCreditLimit.setEnabled(false);
				}
				else
					mCreditLimit.setEnabled(true);
			}
		});

		mCreditFloorChk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(mCreditFloorChk.isSelected())
				{
					mCreditFloor.setEnabled(false);
				}
				else
					mCreditFloor.setEnabled(true);
			}
		});

	}

	private GroupPanel createThresholdsPanel()
	{
		GroupPanel thresholdPanel = new GroupPanel(mBundle.getString("creditlimit.grouppanel.threshold"));
		// A 3 by 7 grid fits the twenty boxes, added from 100 down to 5, so the last cell stays
		// empty.
		thresholdPanel.setLayout(new GridLayout(3, 7));

		// Add Listener to determine which went on and which went off
		ThresholdListener tListener = new ThresholdListener();

		mThreshold100 = new JCheckBox("100", false);
		mThreshold100.addItemListener(tListener);
		thresholdPanel.add(mThreshold100);

		mThreshold95 = new JCheckBox("95", false);
		mThreshold95.addItemListener(tListener);
		thresholdPanel.add(mThreshold95);

		mThreshold90 = new JCheckBox("90", false);
		mThreshold90.addItemListener(tListener);
		thresholdPanel.add(mThreshold90);

		mThreshold85 = new JCheckBox("85", false);
		mThreshold85.addItemListener(tListener);
		thresholdPanel.add(mThreshold85);

		mThreshold80 = new JCheckBox("80", false);
		mThreshold80.addItemListener(tListener);
		thresholdPanel.add(mThreshold80);

		mThreshold75 = new JCheckBox("75", false);
		mThreshold75.addItemListener(tListener);
		thresholdPanel.add(mThreshold75);

		mThreshold70 = new JCheckBox("70", false);
		mThreshold70.addItemListener(tListener);
		thresholdPanel.add(mThreshold70);

		mThreshold65 = new JCheckBox("65", false);
		mThreshold65.addItemListener(tListener);
		thresholdPanel.add(mThreshold65);

		mThreshold60 = new JCheckBox("60", false);
		mThreshold60.addItemListener(tListener);
		thresholdPanel.add(mThreshold60);

		mThreshold55 = new JCheckBox("55", false);
		mThreshold55.addItemListener(tListener);
		thresholdPanel.add(mThreshold55);

		mThreshold50 = new JCheckBox("50", false);
		mThreshold50.addItemListener(tListener);
		thresholdPanel.add(mThreshold50);

		mThreshold45 = new JCheckBox("45", false);
		mThreshold45.addItemListener(tListener);
		thresholdPanel.add(mThreshold45);

		mThreshold40 = new JCheckBox("40", false);
		mThreshold40.addItemListener(tListener);
		thresholdPanel.add(mThreshold40);

		mThreshold35 = new JCheckBox("35", false);
		mThreshold35.addItemListener(tListener);
		thresholdPanel.add(mThreshold35);

		mThreshold30 = new JCheckBox("30", false);
		mThreshold30.addItemListener(tListener);
		thresholdPanel.add(mThreshold30);

		mThreshold25 = new JCheckBox("25", false);
		mThreshold25.addItemListener(tListener);
		thresholdPanel.add(mThreshold25);

		mThreshold20 = new JCheckBox("20", false);
		mThreshold20.addItemListener(tListener);
		thresholdPanel.add(mThreshold20);

		mThreshold15 = new JCheckBox("15", false);
		mThreshold15.addItemListener(tListener);
		thresholdPanel.add(mThreshold15);

		mThreshold10 = new JCheckBox("10", false);
		mThreshold10.addItemListener(tListener);
		thresholdPanel.add(mThreshold10);

		mThreshold5 = new JCheckBox("5", false);
		mThreshold5.addItemListener(tListener);
		thresholdPanel.add(mThreshold5);

		return thresholdPanel;
	}

	class ThresholdListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// bitpos is the box's value divided by 5, minus 1; an unknown source would default to
			// bit 0.
			JCheckBox source = (JCheckBox)e.getSource();
			int bitpos = 0;
			if(source == mThreshold5)
			{
				bitpos = 0;
			}
			else if(source == mThreshold10)
			{
				bitpos = 1;
			}
			else if(source == mThreshold15)
			{
				bitpos = 2;
			}
			else if(source == mThreshold20)
			{
				bitpos = 3;
			}
			else if(source == mThreshold25)
			{
				bitpos = 4;
			}
			else if(source == mThreshold30)
			{
				bitpos = 5;
			}
			else if(source == mThreshold35)
			{
				bitpos = 6;
			}
			else if(source == mThreshold40)
			{
				bitpos = 7;
			}
			else if(source == mThreshold45)
			{
				bitpos = 8;
			}
			else if(source == mThreshold50)
			{
				bitpos = 9;
			}
			else if(source == mThreshold55)
			{
				bitpos = 10;
			}
			else if(source == mThreshold60)
			{
				bitpos = 11;
			}
			else if(source == mThreshold65)
			{
				bitpos = 12;
			}
			else if(source == mThreshold70)
			{
				bitpos = 13;
			}
			else if(source == mThreshold75)
			{
				bitpos = 14;
			}
			else if(source == mThreshold80)
			{
				bitpos = 15;
			}
			else if(source == mThreshold85)
			{
				bitpos = 16;
			}
			else if(source == mThreshold90)
			{
				bitpos = 17;
			}
			else if(source == mThreshold95)
			{
				bitpos = 18;
			}
			else if(source == mThreshold100)
			{
				bitpos = 19;
			}

			// Reads the current flags from mLimit and changes one bit, so the other boxes' bits
			// are kept. Checking 50 when the flags are 1 gives 1 | (1L << 9) = 513; clearing it
			// gives 513 & ~512 = 1. The highest bit used is 19, so the cast back to int keeps
			// every flag.
			int thresholds = mLimit.getCreditThresholds();
			if(source.isSelected())
			{
				thresholds = (int)(thresholds | (1L << bitpos));
			}
			else
			{
				thresholds = (int)(thresholds & ~(1L << bitpos));
			}

			mLimit.setCreditThresholds(thresholds);
		}
	}

	class CreditLimitListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			JCheckBox source = (JCheckBox)e.getSource();
			boolean sel = source.isSelected();
			if(source == mCreditLimitChk)
			{
				// Clearing "none" marks the amount as changed so OK copies the field; checking it
				// nulls the amount right away and unmarks it, so OK leaves it null.
				mLimitChanged = !sel;
				if(sel)
					mLimit.setCreditLimit(null);
			}
			else if(source == mCreditFloorChk)
			{
				mFloorChanged = !sel;
				if(sel)
					mLimit.setCreditFloor(null);
			}
		}
	}

	class ResourceListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// The selection can be null while the box is being emptied by removeAllItems or a
			// model change, so those events are ignored.
			if(mResourceCbox.getSelectedItem() == null)
				return;

			Resource selected = (Resource)mResourceCbox.getSelectedItem();
			// Writes on every selection, so for a new limit the resource follows the box even
			// before OK.
			mLimit.setResource(selected.getResource());
		}
	}


	class DecimalKeyListener extends KeyAdapter
	{
		/**
		 * Any typed key, including one that leaves the text unchanged, marks that field as changed
		 * for performOkAction.
		 */
		public void keyTyped(KeyEvent evt)
		{
			DecimalTextField d = (DecimalTextField)evt.getSource();
			if(d == mCreditLimit)
			{
				mLimitChanged = true;
			}
			else if(d == mCreditFloor)
			{
				mFloorChanged = true;
			}
		}
	}
}/* class CreditLimitDialog */
