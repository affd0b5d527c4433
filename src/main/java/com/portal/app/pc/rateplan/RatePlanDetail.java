/*
 * Edits one RatePlan through a form with a name, a tax section, an in-advance billing section and
 * a cycle-fee checkbox. setData copies the plan into the widgets, enabling or blanking dependent
 * fields. It shows the last two sections only for event types containing /cycle/. After that, item
 * events from the combos and radio buttons, key releases in the text fields and the checkbox's own
 * listener each write the changed value straight back into the same RatePlan. Because selecting a
 * widget from code can fire these listeners too, setData fills the widgets a listener reads before
 * it changes the selection that triggers it.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pricing.EventData;
import com.portal.pricing.RatePlan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Detail view for a rate plan node
 *
 */
public class RatePlanDetail extends RatePlanPanel implements ItemListener
{

	private RatePlan	mRatePlan;
	/**
	 * Tax-when values, used both as mTaxWhen indices and as arguments to
	 * RatePlan.getTaxWhenString; 0 disables the tax code.
	 */
	private static final int TAX_NEVER	= 0;
	private static final int TAX_NOW	= 1;
	private static final int TAX_DEFER	= 2;

	/**
	 * Advance-billing unit values, used both as mBillUnits indices and for the
	 * RatePlan.getAdvBillingString labels.
	 */
	private static final int BILL_IN_DAYS	= 0;
	private static final int BILL_IN_MONTHS	= 1;
	
	private JTextField		mName;
	private JTextField		mTaxCode;
	private IntegerTextField 		mAdvBillAmount;
	private JComboBox		mTaxWhen;
	private JComboBox		mBillUnits;
	private JRadioButton	mDontAdvBill;
	private JRadioButton	mAdvBill;
	private GroupPanel		mAdvBillGrpPanel;
	/**
	 * One shared listener serves the name, tax code and advance amount fields and tells them apart
	 * by event source.
	 */
	private ContentsChangedListener keyListener;
	/**
	 * Unit codes compared with the event data's pin field unit in setApplyCycleFeeFlag.
	 */
	private final int CYCLE_EVENT_UNIT_YEARLY = 3;
	private final int CYCLE_EVENT_UNIT_MONTHLY = 0;
	/**
	 * Checked means cycle-fee flags 0, unchecked means 1.
	 */
	private JCheckBox				mApplyOnBillingCycle;
	private GroupPanel				mWhenToApplyCycleFeePanel;


	public RatePlanDetail()
	{
		init();
	}

	public void setData(Object in_data)
	{
		if(in_data == null || (in_data instanceof RatePlan) == false)
			return;

		mRatePlan = (RatePlan)in_data;
		
		mName.setText(mRatePlan.getName());
		int tw = mRatePlan.getTaxWhen();
		// A plan that never taxes shows an empty, disabled tax code, whatever code is stored.
		if(tw == TAX_NEVER)
		{
			mTaxCode.setEnabled(false);
			mTaxCode.setText("");
		}
		else
		{
			mTaxCode.setEnabled(true);
			mTaxCode.setText(mRatePlan.getTaxCode());
		}
		// Runs after the tax code text is set: if this changes the selection, updateWithTaxInfo
		// copies the field's text into the plan, so that text must already belong to this plan.
		mTaxWhen.setSelectedIndex(tw);
		if(mRatePlan.getEnableAdvBill())
		{
			// Amount and units are set before the radio button, because selecting mAdvBill
			// deselects mDontAdvBill, and that event runs updateWithAdvBillInfo, which reads these
			// two widgets into the plan.
			mAdvBillAmount.setText(Integer.toString(mRatePlan.getAdvBillAmount()));
			mBillUnits.setSelectedIndex(mRatePlan.getAdvBillUnits());
			mAdvBill.setSelected(true);
			mAdvBillAmount.setEnabled(true);
			mBillUnits.setEnabled(true);
		}
		else
		{
			// If this button was not already selected, selecting it runs updateWithAdvBillInfo,
			// which stores enable false, amount 0 and units 0 before the fields are cleared.
			mDontAdvBill.setSelected(true);
			mAdvBillAmount.setEnabled(false);
			mBillUnits.setEnabled(false);
			mBillUnits.setSelectedIndex(0);
			mAdvBillAmount.setText("");
		}
		
		String eventType = mRatePlan.getEventType();
		setApplyCycleFeeFlag(eventType);
		mAdvBillGrpPanel.setVisible(eventType.indexOf("/cycle/") > -1);
	}

	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource() == mTaxWhen && e.getStateChange() == ItemEvent.SELECTED)
		{
			updateWithTaxInfo();
		}
		else if(e.getSource() == mDontAdvBill)
		{
			// Both states are handled because the radio buttons are grouped: picking either button
			// changes mDontAdvBill, so mAdvBill's own events need no branch.
			updateWithAdvBillInfo();
		}
		else if(e.getSource() == mBillUnits)
		{
			// Runs on both SELECTED and DESELECTED events, and each run stores the current index.
			mRatePlan.setAdvBillUnits(getAdvBillUnitsEnum(mBillUnits.getSelectedIndex()));
		}
	}

	private void init()
	{
		keyListener = new ContentsChangedListener();
		
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = top_insets;

		JPanel top = new JPanel(new GridBagLayout());
		top.add(new JLabel(mBundle.getString("common.label.name")), c);

		mName = new JTextField();
		mName.addKeyListener(keyListener);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// c.insets refers to top_insets and each add keeps a copy of the constraints, so the name
		// field gets right inset 100 while the sections below get 15 top and 5 at each side.
		top_insets.right = 100;
		top.add(mName, c);

		// set the first grid position
		this.setLayout(new GridBagLayout());

		// weightx 1.0 and horizontal fill carry over to every following row, so each section spans
		// the panel width.
		c.gridx = 0;
		top_insets.top = 15;
		top_insets.left = 5;
		top_insets.right = 5;
		this.add(top, c);

		c.gridy = 1;
		this.add(createTaxesSection(), c);
		
		c.gridy = 2;
		this.add(createInAdvanceBillingSection(), c);
		
		c.gridy = 3;
		JPanel panel = createWhenToApplyCycleFeeSection();
		this.add(panel, c);

		// area to soak up the extra space
		c.gridy = 4;
		c.weighty = 1.0;

		JPanel pad = new JPanel();
		this.add(pad, c);
	}

	private JPanel createTaxesSection()
	{
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		GroupPanel taxplan = new GroupPanel(mBundle.getString("rateplan.taxes"));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = top_insets;

		taxplan.setLayout(new GridBagLayout());
		JLabel taxwhen = new JLabel(mBundle.getString("rateplan.taxwhen"));
		taxplan.add(taxwhen, c);

		mTaxWhen = new javax.swing.JComboBox();
		mTaxWhen.addItemListener(this);
		loadTaxWhenValues();
		c.gridx = 1;
		taxplan.add(mTaxWhen, c);

		JLabel taxcode = new JLabel(mBundle.getString("rateplan.taxcode"));
		c.gridx = 3;
		taxplan.add(taxcode, c);

		mTaxCode = new JTextField();
		mTaxCode.addKeyListener(keyListener);
		mTaxCode.setColumns(20);
		c.gridx = 4;
		// The tax code field spans two columns and takes all extra width in the group.
		c.gridwidth = 2;
		c.weightx = 1.0;
		taxplan.add(mTaxCode, c);
		
		return taxplan;
	}
	
	private JPanel createInAdvanceBillingSection()
	{
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = top_insets;

		mAdvBillGrpPanel = new GroupPanel(mBundle.getString("rateplan.inadvbill.title"),top_insets);
		// Grouping makes the two radio buttons mutually exclusive, which lets itemStateChanged
		// react only to mDontAdvBill.
		ButtonGroup bg = new ButtonGroup();
		mAdvBillGrpPanel.setLayout(new GridBagLayout());
		
		mDontAdvBill = new JRadioButton(mBundle.getString("rateplan.dontbill"));
		mDontAdvBill.addItemListener(this);
		bg.add(mDontAdvBill);
		JPanel bill_panel = new JPanel(new GridBagLayout());
		mAdvBill = new JRadioButton(mBundle.getString("rateplan.bill"));
		mAdvBill.addItemListener(this);
		c.gridwidth = 2;
		bill_panel.add(mAdvBill, c);
		bg.add(mAdvBill);

		mAdvBillAmount = new IntegerTextField();
		mAdvBillAmount.addKeyListener(keyListener);
		mAdvBillAmount.setColumns(5);
		c.gridx = 2;
		c.gridwidth = 1;
		bill_panel.add(mAdvBillAmount, c);

		mBillUnits = new javax.swing.JComboBox();
		mBillUnits.addItemListener(this);
		loadAdvanceBillingValues();
		c.gridx = 3;
		c.gridwidth = 2;
		bill_panel.add(mBillUnits, c);

		JLabel inadvbill = new JLabel(mBundle.getString("rateplan.inadvbill"));
		c.gridx = 5;
		c.weightx = 1.0;
		bill_panel.add(inadvbill, c);

		c.gridx = 0;
		c.gridy = 0;
		mAdvBillGrpPanel.add(mDontAdvBill, c);
		c.gridy = 1;
		mAdvBillGrpPanel.add(bill_panel, c);
		
		return mAdvBillGrpPanel;
	}

	private void loadTaxWhenValues()
	{
		String[] labels;
		labels = new String[]
		{
			RatePlan.getTaxWhenString(TAX_NEVER),
			RatePlan.getTaxWhenString(TAX_NOW),
			RatePlan.getTaxWhenString(TAX_DEFER)
		};

		DefaultComboBoxModel tw = new DefaultComboBoxModel(labels);
		mTaxWhen.setModel(tw);
	}

	private int getTaxWhenEnum(int value)
	{
		// The mapping is identity for 0 to 2; any other index, such as -1 when nothing is
		// selected, becomes 0.
		switch(value)
		{
			case TAX_NEVER: return 0;
			case TAX_NOW: return 1;
			case TAX_DEFER: return 2;
			default: return 0;
		}
	}

	private void loadAdvanceBillingValues()
	{
		String[] labels;
		labels = new String[]
		{
			RatePlan.getAdvBillingString(BILL_IN_DAYS),
			RatePlan.getAdvBillingString(BILL_IN_MONTHS)
		};

		DefaultComboBoxModel ab = new DefaultComboBoxModel(labels);
		mBillUnits.setModel(ab);
	}

	private int getAdvBillUnitsEnum(int value)
	{
		// The mapping is identity for 0 and 1; any other index, for example -1 with nothing
		// selected, falls back to 0.
		switch(value)
		{
			case BILL_IN_DAYS: return 0;
			case BILL_IN_MONTHS: return 1;
			default: return 0;
		}
	}
	
	private void updateWithTaxInfo()
	{
		int when = mTaxWhen.getSelectedIndex();
		if (when == 0)
		{
			// The field is blanked first, so the tax code stored below is empty.
			mTaxCode.setText("");
			mTaxCode.setEnabled(false);
		}
		else
		{
			mTaxCode.setEnabled(true);
		}
		mRatePlan.setTaxWhen(getTaxWhenEnum(when));
		// For a taxed setting the field's current text is stored along with the new value.
		mRatePlan.setTaxCode(mTaxCode.getText());
	}

	private void updateWithAdvBillInfo()
	{
		// check is true when don't-bill is chosen; the plan then gets enable false, amount 0 and
		// units 0, otherwise the typed amount and the selected unit mapped through
		// getAdvBillUnitsEnum.
		boolean check = mDontAdvBill.isSelected();
		mAdvBillAmount.setEnabled(!check);
		mBillUnits.setEnabled(!check);
		mRatePlan.setEnableAdvBill(!check);
		mRatePlan.setAdvBillAmount(check ? 0 : ((Integer)mAdvBillAmount.getValue()).intValue());
		mRatePlan.setAdvBillUnits(check ? 0 : getAdvBillUnitsEnum(mBillUnits.getSelectedIndex()));
	}

	private JPanel createWhenToApplyCycleFeeSection()
	{
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = top_insets;

		mWhenToApplyCycleFeePanel = new GroupPanel(mBundle.getString("rateplan.WhenToApplyCycleFee.title"),top_insets);

		mWhenToApplyCycleFeePanel.setLayout(new GridBagLayout());

		mApplyOnBillingCycle = new JCheckBox(mBundle.getString("rateplan.ApplyOnBillingCycle"));

		mApplyOnBillingCycle.addItemListener(
				new ItemListener()
				{
					public void itemStateChanged(ItemEvent e)
					{
						// mRatePlan is still null while init runs, so the setSelected(true) call
						// below changes only the checkbox and writes nothing.
						if(mRatePlan != null)
						{
							if(mApplyOnBillingCycle.isSelected())
							{
								mRatePlan.setCycleFeeFlags( new Integer(0));
							}
							else
							{
								mRatePlan.setCycleFeeFlags( new Integer(1));
							}
						}
					}
				});
		mApplyOnBillingCycle.setSelected(true); 

		c.gridy = 0;
		mWhenToApplyCycleFeePanel.add(mApplyOnBillingCycle, c);
		return mWhenToApplyCycleFeePanel;
	}


	/**
	 * - Shows/hides the panel depending on whether the event type is a cycle event
	 * - If displayed, selects the checkbox 
	 *   based on the cycle fee flags of the rate plan
	 */
	private void setApplyCycleFeeFlag(String eventType)
	{
		mWhenToApplyCycleFeePanel.setVisible(eventType.indexOf("/cycle/") > -1);
		
		if(mWhenToApplyCycleFeePanel.isVisible())
		{
			// The event data comes from the bucket of the active tree view's document; a missing
			// entry leaves rateUnit null.
			EventData ed = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket()
					.getEventData(eventType);
			Integer rateUnit = null;
			if(ed != null)
			{ 
				rateUnit = ed.getPinFieldUnit();
			}
			Integer cycleFeeFlags = null;
			int samplingIntvlDerivation = 0;
			// A null flags value is treated as 0.
			cycleFeeFlags = mRatePlan.getCycleFeeFlags();
			if(cycleFeeFlags != null)
			{
				samplingIntvlDerivation = cycleFeeFlags.intValue();
			}
			
			// Zero or missing flags select the checkbox whatever the event's unit. Positive flags
			// clear it: with flags 2 it is unchecked, and if it was checked its listener stores 1.
			// Negative flags leave it unchanged.
			if(samplingIntvlDerivation == 0)
			{
				if(rateUnit != null &&
						(rateUnit.intValue() == CYCLE_EVENT_UNIT_MONTHLY ||
						 rateUnit.intValue() == CYCLE_EVENT_UNIT_YEARLY	))
					mApplyOnBillingCycle.setSelected(true);
				else
					mApplyOnBillingCycle.setSelected(true);
			}
			else if (samplingIntvlDerivation > 0)
			{
				mApplyOnBillingCycle.setSelected(false);
			}			
		}
	}
	
	/**
	 * Inner class to respond to key events in the text fields
	 *
	 */
	private class ContentsChangedListener extends KeyAdapter
	{
		public void keyReleased(KeyEvent e)
		{
			// Each release copies the field's full text into the plan; only a name edit also
			// raises a name change, so the tree label follows.
			if(e.getSource() == mName)
			{
				mRatePlan.setName(mName.getText());
				fireNameChanged(mRatePlan);
			}
			else if(e.getSource() == mTaxCode)
			{
				mRatePlan.setTaxCode(mTaxCode.getText());
			}
			else if(e.getSource() == mAdvBillAmount)
			{
				mRatePlan.setAdvBillAmount(((Integer)mAdvBillAmount.getValue()).intValue());
			}
		}
	}
	
}
