/*
 * Edits two quantity ranges, purchase and ownership, each with an optional minimum and maximum.
 * Each bound pairs a decimal field with a "no limit" checkbox. The getters report null when the
 * box is ticked, and the setters turn null back into a ticked box and a disabled field. Checkbox
 * clicks and keystrokes set per-bound changed flags that callers can read. isValidData checks the
 * four values in a fixed order and stops at the first failure, showing an error dialog and moving
 * focus to the field at fault.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.PSectionHeader;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QuantityPanel extends JPanel implements ActionListener
{
	private ResourceBundle	mBundle	= null;

	private JCheckBox				mNoPurMinCB	= null;
	private JCheckBox				mNoPurMaxCB	= null;
	private DecimalTextField	mPurMinFld	= null;
	private DecimalTextField	mPurMaxFld	= null;
	private JCheckBox				mNoOwnMinCB	= null;
	private JCheckBox				mNoOwnMaxCB	= null;
	private DecimalTextField	mOwnMinFld	= null;
	private DecimalTextField	mOwnMaxFld	= null;

	/**
	 * These flags are set only by user actions: checkbox clicks in actionPerformed and key
	 * releases in QtyChangedListener. The setters leave them untouched, and nothing in this class
	 * clears them.
	 */
	private boolean				mPurMinChanged = false;
	private boolean				mPurMaxChanged = false;
	private boolean				mOwnMinChanged = false;
	private boolean				mOwnMaxChanged = false;
	//Construct the panel
	public QuantityPanel()
	{
		// The bundle must be loaded before setupLayout, which reads every label and header text
		// from it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setupLayout();
	}

	public boolean hasPurMinChanged()
	{
		return mPurMinChanged;
	}

	public boolean hasPurMaxChanged()
	{
		return mPurMaxChanged;
	}

	public boolean hasOwnMinChanged()
	{
		return mOwnMinChanged;
	}

	public boolean hasOwnMaxChanged()
	{
		return mOwnMaxChanged;
	}

	/**
	 * Ownership rules run first, then purchase rules, then the cross-range rules. Only the first
	 * failing rule is reported, so fixing one error may reveal the next on the following call. A
	 * null value means that bound is unlimited.
	 */
	public boolean isValidData()
	{
		BigDecimal	ownMin = getOwnershipMin();
		BigDecimal	ownMax = getOwnershipMax();
		BigDecimal	purMin = getPurchaseMin();
		BigDecimal	purMax = getPurchaseMax();

		if (PricingCenterUtils.isNegative(ownMin))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productOwnRange.err.minNegative"));
			mOwnMinFld.requestFocusInWindow();
			return false;
		}

		if (PricingCenterUtils.isNegative(ownMax))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productOwnRange.err.maxNegative"));
			mOwnMaxFld.requestFocusInWindow();
			return false;
		}

		if (PricingCenterUtils.isGreater(ownMin, ownMax))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productOwnRange.err.minGreater"));
			mOwnMinFld.requestFocusInWindow();
			return false;
		}

		if (PricingCenterUtils.isNegative(purMin))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productPurRange.err.minNegative"));
			mPurMinFld.requestFocusInWindow();
			return false;
		}

		if (PricingCenterUtils.isNegative(purMax))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productPurRange.err.maxNegative"));
			mPurMaxFld.requestFocusInWindow();
			return false;
		}

		if (PricingCenterUtils.isGreater(purMin, purMax))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productPurRange.err.minGreater"));
			mPurMinFld.requestFocusInWindow();
			return false;
		}

		// Besides the isLesser comparison of ownership max against purchase max, this rule also
		// fails when purchase max is unlimited but ownership max is set, for example purMax null
		// and ownMax 50.
		if (PricingCenterUtils.isLesser(ownMax, purMax) || (purMax == null && ownMax != null))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productOwnRange.err.purMaxGreater"));
			mOwnMaxFld.requestFocusInWindow();
			return false;
		} 

		// Mirrors the previous rule for minimums: an unlimited purchase min with a set ownership
		// min also fails, for example purMin null and ownMin 5. Focus goes to the ownership min
		// field in either case.
		if (PricingCenterUtils.isLesser(purMin, ownMin) || (purMin == null && ownMin != null))
		{
			PricingCenterUtils.showErrorDialog(this,
										mBundle.getString("productWizard.productOwnRange.err.ownMinGreater"));
			mOwnMinFld.requestFocusInWindow();
			return false;
		} 

		return true;
	}

	public BigDecimal getPurchaseMin()
	{
		// A ticked "no min" box wins over whatever the field holds, so stale text left in a
		// disabled field is never returned.
		if (mNoPurMinCB.isSelected()) return null;
		return (BigDecimal)mPurMinFld.getValue();
	}

	public BigDecimal getPurchaseMax()
	{
		if (mNoPurMaxCB.isSelected()) return null;
		return (BigDecimal)mPurMaxFld.getValue();
	}

	public BigDecimal getOwnershipMin()
	{
		if (mNoOwnMinCB.isSelected()) return null;
		return (BigDecimal)mOwnMinFld.getValue();
	}

	public BigDecimal getOwnershipMax()
	{
		if (mNoOwnMaxCB.isSelected()) return null;
		return (BigDecimal)mOwnMaxFld.getValue();
	}

	public void setPurchaseMin(BigDecimal min)
	{
		// Null stands for an unlimited bound: the box is ticked, and the field is disabled and
		// reset to 0.00. JCheckBox.setSelected fires no ActionEvent, so loading values through
		// this or the other setters does not set the changed flags.
		if (min == null)
		{
			mNoPurMinCB.setSelected(true);
			mPurMinFld.setEnabled(false);
			mPurMinFld.setValue("0.00");
		}
		else
		{
			mNoPurMinCB.setSelected(false);
			mPurMinFld.setEnabled(true);
			mPurMinFld.setValue(min);
		}
	}

	public void setPurchaseMax(BigDecimal max)
	{
		if (max == null)
		{
			mNoPurMaxCB.setSelected(true);
			mPurMaxFld.setEnabled(false);
			mPurMaxFld.setValue("0.00");
		}
		else
		{
			mNoPurMaxCB.setSelected(false);
			mPurMaxFld.setEnabled(true);
			mPurMaxFld.setValue(max);
		}
	}

	public void setOwnershipMin(BigDecimal min)
	{
		if (min == null)
		{
			mNoOwnMinCB.setSelected(true);
			mOwnMinFld.setEnabled(false);
			mOwnMinFld.setValue("0.00");
		}
		else
		{
			mNoOwnMinCB.setSelected(false);
			mOwnMinFld.setEnabled(true);
			mOwnMinFld.setValue(min);
		}
	}

	public void setOwnershipMax(BigDecimal max)
	{
		if (max == null)
		{
			mNoOwnMaxCB.setSelected(true);
			mOwnMaxFld.setEnabled(false);
			mOwnMaxFld.setValue("0.00");
		}
		else
		{
			mNoOwnMaxCB.setSelected(false);
			mOwnMaxFld.setEnabled(true);
			mOwnMaxFld.setValue(max);
		}
	}

	/**
	 * Shared handler for the four "no limit" checkboxes, registered in createQtyPanel. It matches
	 * the event source by identity and keeps a field enabled only while its box is unticked. It
	 * marks that bound changed whether the box was ticked or unticked.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == mNoPurMinCB)
		{
			if (mNoPurMinCB.isSelected())
			{
				mPurMinFld.setEnabled(false);
			}
			else
			{
				mPurMinFld.setEnabled(true);
			}
			mPurMinChanged = true;
		}
		else if (e.getSource() == mNoPurMaxCB)
		{
			if (mNoPurMaxCB.isSelected())
			{
				mPurMaxFld.setEnabled(false);
			}
			else
			{
				mPurMaxFld.setEnabled(true);
			}
			mPurMaxChanged = true;
		}
		else if (e.getSource() == mNoOwnMinCB)
		{
			if (mNoOwnMinCB.isSelected())
			{
				mOwnMinFld.setEnabled(false);
			}
			else
			{
				mOwnMinFld.setEnabled(true);
			}
			mOwnMinChanged = true;
		}
		else if (e.getSource() == mNoOwnMaxCB)
		{
			if (mNoOwnMaxCB.isSelected())
			{
				mOwnMaxFld.setEnabled(false);
			}
			else
			{
				mOwnMaxFld.setEnabled(true);
			}
			mOwnMaxChanged = true;
		}
	}

	private void setupLayout()
	{
		//Set the layout
		setLayout(new GridBagLayout());
		GridBagConstraints	gbc = new GridBagConstraints();

		//Add the components
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// One listener instance serves all four fields and tells them apart by event source.
		QtyChangedListener	chgListener = new QtyChangedListener();

		//Min
		JLabel	minLabel = new JLabel(mBundle.getString("common.label.Min"));
		mPurMinFld = new DecimalTextField(5);
		mPurMinFld.addKeyListener(chgListener);
		// The boxes start ticked, so each bound begins as unlimited until a setter or the user
		// changes it.
		mNoPurMinCB = new JCheckBox(mBundle.getString("common.label.noMin"),
										true);

		//Max
		JLabel	maxLabel = new JLabel(mBundle.getString("common.label.Max"));
		mPurMaxFld = new DecimalTextField(5);
		mPurMaxFld.addKeyListener(chgListener);
		mNoPurMaxCB = new JCheckBox(mBundle.getString("common.label.noMax"),
										true);

		
		//Lay out the purchase quantity panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The purchase header and its min/max panel fill column 0, rows 0 and 1.
		PSectionHeader purchaseHeader = new PSectionHeader();
		purchaseHeader.setLayout(new BorderLayout());
		JLabel purchaseHdrLbl = new JLabel(mBundle.getString("discount.detail.purQty.header"));
		purchaseHeader.add(purchaseHdrLbl, BorderLayout.WEST);
		purchaseHeader.setHeaderLabel(purchaseHdrLbl);
		add(purchaseHeader, gbc);

		gbc.gridy++;
		add(createQtyPanel(minLabel, mPurMinFld, mNoPurMinCB,
									maxLabel, mPurMaxFld, mNoPurMaxCB), gbc);


		JLabel	minLabel2 = new JLabel(mBundle.getString("common.label.Min"));
		mOwnMinFld = new DecimalTextField(5);
		mOwnMinFld.addKeyListener(chgListener);
		mNoOwnMinCB = new JCheckBox(mBundle.getString("common.label.noMin"),
										true);

		//Max
		JLabel	maxLabel2 = new JLabel(mBundle.getString("common.label.Max"));
		mOwnMaxFld = new DecimalTextField(5);
		mOwnMaxFld.addKeyListener(chgListener);
		mNoOwnMaxCB = new JCheckBox(mBundle.getString("common.label.noMax"),
										true);

		//Lay out the ownership quantity panel
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5, 20, 0, 0);
		PSectionHeader ownershipHeader = new PSectionHeader();
		ownershipHeader.setLayout(new BorderLayout());
		JLabel ownershipHdrLbl = new JLabel(mBundle.getString("discount.detail.ownQty.header"));
		ownershipHeader.add(ownershipHdrLbl, BorderLayout.WEST);
		ownershipHeader.setHeaderLabel(ownershipHdrLbl);
		add(ownershipHeader, gbc);

		gbc.gridy++;
		add(createQtyPanel(minLabel2, mOwnMinFld, mNoOwnMinCB,
									maxLabel2, mOwnMaxFld, mNoOwnMaxCB), gbc);

	}

	/**
	 * Builds a two-row grid of label, field and checkbox, with min on row 0 and max on row 1. It
	 * registers this panel as each checkbox's action listener, which is what routes clicks to
	 * actionPerformed.
	 */
	private JPanel createQtyPanel(JLabel minLabel,
											DecimalTextField minFld,
											JCheckBox minCB,
											JLabel maxLabel,
											DecimalTextField maxFld,
											JCheckBox maxCB)
	{
		JPanel	retPanel = new JPanel();
		retPanel.setLayout(new GridBagLayout());

		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.anchor = GridBagConstraints.NORTHWEST;

		//Min
		retPanel.add(minLabel, gbc);
		gbc.gridx++;
		retPanel.add(minFld, gbc);
		gbc.gridx++;
		retPanel.add(minCB, gbc);
		minCB.addActionListener(this);

		//Max
		gbc.gridy++;
		gbc.gridx = 0;
		retPanel.add(maxLabel, gbc);
		gbc.gridx++;
		retPanel.add(maxFld, gbc);
		gbc.gridx++;
		// Weight is set only on the last cell of the max row, so that column absorbs extra width
		// and the label and field stay packed to the left.
		gbc.weightx = 1.0;
		retPanel.add(maxCB, gbc);
		maxCB.addActionListener(this);
		
		return retPanel;
	}

	private class QtyChangedListener extends KeyAdapter
	{
		/**
		 * A keystroke counts as a change only while the bound is not marked unlimited. Typing in a
		 * field whose box is ticked leaves its flag false.
		 */
		public void keyReleased(KeyEvent e)
		{
			if (e.getSource() == mPurMinFld && !mNoPurMinCB.isSelected())
			{
				mPurMinChanged = true;
			}
			else if (e.getSource() == mPurMaxFld && !mNoPurMaxCB.isSelected())
			{
				mPurMaxChanged = true;
			}
			else if (e.getSource() == mOwnMinFld && !mNoOwnMinCB.isSelected())
			{
				mOwnMinChanged = true;
			}
			else if (e.getSource() == mOwnMaxFld && !mNoOwnMaxCB.isSelected())
			{
				mOwnMaxChanged = true;
			}
		}
	}
}
