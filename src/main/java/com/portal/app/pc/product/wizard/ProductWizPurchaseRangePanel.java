/*
 * Wizard step that edits the product's purchase minimum and maximum, either of which may be left
 * unlimited. Each bound has a no-limit radio button, a value radio button and a decimal field that
 * actionPerformed enables only while the value button is chosen. initData copies the stored bounds
 * into these controls, and collectData reads them back, checks them and writes them onto the
 * product. The ownership step reads these same stored values from the product when it checks its
 * own range.
 */
package com.portal.app.pc.product.wizard;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Product;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ProductWizPurchaseRangePanel extends ProductWizPanel implements ActionListener
{
//Instance Memebers========================================================
	private ResourceBundle mBundle;
	
	/**
	 * Paired into two button groups, one per bound, so for each bound exactly one of no-limit or
	 * value is selected.
	 */
	private JRadioButton	mNoMinRadioBtn;
	private JRadioButton	mNoMaxRadioBtn;
	private JRadioButton	mMinRadioBtn;
	private JRadioButton	mMaxRadioBtn;
	private DecimalTextField mMinTxt;
	private DecimalTextField mMaxTxt;

//Constructors=============================================================
	public ProductWizPurchaseRangePanel()
	{
		initDialog();
	}
//Instance Methods=========================================================
	public void initData()
	{
		Product product= this.getProduct();

		// A null bound is shown as unlimited. The field is disabled directly because setSelected
		// fires no action event that would make actionPerformed do it.
		if (product.getPurchaseMin() == null)
		{
			mNoMinRadioBtn.setSelected(true);
			mMinTxt.setEnabled(false);
		}
		else
		{
			mMinRadioBtn.setSelected(true);
			mMinTxt.setValue(product.getPurchaseMin());
		}
		if (product.getPurchaseMax() == null)
		{
			mNoMaxRadioBtn.setSelected(true);
			mMaxTxt.setEnabled(false);
		}
		else
		{
			mMaxRadioBtn.setSelected(true);
			mMaxTxt.setValue(product.getPurchaseMax());
		}
	}
	
	public boolean collectData(boolean validate)
	{
		Product product= this.getProduct();
		BigDecimal i_min;
		BigDecimal i_max;
		
		// A selected no-limit button gives null, ignoring any number left in the disabled field.
		if (mNoMinRadioBtn.isSelected())
			i_min= null;
		else
			i_min = (BigDecimal) mMinTxt.getValue();

		if (mNoMaxRadioBtn.isSelected())
			i_max= null;
		else
			i_max = (BigDecimal) mMaxTxt.getValue();
		
		// Three checks run in order: negative minimum, negative maximum, then a minimum that
		// isGreater reports above the maximum. The first failure shows its error, focuses its
		// field and returns false with the product unchanged.
		if (validate)
		{
			if (PricingCenterUtils.isNegative(i_min))
			{
				PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("productWizard.productPurRange.err.minNegative"));
				mMinTxt.requestFocusInWindow();
				return false;
			}
			else if (PricingCenterUtils.isNegative(i_max))
			{
				PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("productWizard.productPurRange.err.maxNegative"));
				mMaxTxt.requestFocusInWindow();
				return false;
			}
			else if (PricingCenterUtils.isGreater(i_min, i_max))
			{
				PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("productWizard.productPurRange.err.minGreater"));
				mMinTxt.requestFocusInWindow();
				return false;
			}
		}
		
		// With validate false these values are stored without any of the checks above; null means
		// unlimited.
		product.setPurchaseMin(i_min);
		product.setPurchaseMax(i_max);
		return true;
	}

	/**
	 * Keeps each decimal field editable only while its bound's value radio button is selected. The
	 * event sources are the four buttons this panel registered itself on.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == mNoMinRadioBtn)
			mMinTxt.setEnabled(false);
		else if (event.getSource() == mMinRadioBtn)
			mMinTxt.setEnabled(true);
		else if (event.getSource() == mNoMaxRadioBtn)
			mMaxTxt.setEnabled(false);
		else if (event.getSource() == mMaxRadioBtn)
			mMaxTxt.setEnabled(true);
	}
	
	private void initDialog()
	{
		JPanel dialogPanel;
		GridBagConstraints constraints;
		Insets i_insets;
		ImageIcon image;
		MultiLineLabel descLabel;
		GroupPanel rangePanel;
		ButtonGroup tmpBtnGroup;
		
		mBundle = PricingCenter.getInstance().getResourceBundle();

		// Initialize GridBagConstraints object for adding components to
		// layouts managed by a GridBagLayout manager.
		constraints = new GridBagConstraints();
		i_insets = new Insets(10, 10, 0, 10);
		dialogPanel = new JPanel();
		dialogPanel.setLayout(new GridBagLayout());
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = i_insets;
		constraints.anchor = GridBagConstraints.WEST;
		// With fill NONE, weightx 1.0 and a WEST anchor, each component keeps its preferred size
		// and stays at the left edge as the panel widens.
		constraints.fill = GridBagConstraints.NONE;

		descLabel = new MultiLineLabel(mBundle.getString("productWizard.productPurRange.desc1"));
		dialogPanel.add(descLabel, constraints);

		descLabel = new MultiLineLabel(mBundle.getString("productWizard.productPurRange.desc2"));
		constraints.gridy = 1;
		dialogPanel.add(descLabel, constraints);

		rangePanel= new GroupPanel(mBundle.getString("productWizard.productPurRange.validQty"));
		// Two rows of three cells, filled in the order added: no-min, min, min field, then no-max,
		// max, max field.
		rangePanel.setLayout(new GridLayout(2, 3));

		mNoMinRadioBtn= new JRadioButton(mBundle.getString("common.label.noMin"), true);
		mNoMinRadioBtn.addActionListener(this);
		rangePanel.add(mNoMinRadioBtn);

		mMinRadioBtn= new JRadioButton(mBundle.getString("common.label.Min"));
		mMinRadioBtn.addActionListener(this);
		rangePanel.add(mMinRadioBtn);
		
		mMinTxt= new DecimalTextField();
		rangePanel.add(mMinTxt);
		
		mNoMaxRadioBtn= new JRadioButton(mBundle.getString("common.label.noMax"), true);
		mNoMaxRadioBtn.addActionListener(this);
		rangePanel.add(mNoMaxRadioBtn);
		
		mMaxRadioBtn= new JRadioButton(mBundle.getString("common.label.Max"));
		mMaxRadioBtn.addActionListener(this);
		rangePanel.add(mMaxRadioBtn);
		
		mMaxTxt= new DecimalTextField();
		rangePanel.add(mMaxTxt);
		
		tmpBtnGroup= new ButtonGroup();
		tmpBtnGroup.add(mNoMinRadioBtn);
		tmpBtnGroup.add(mMinRadioBtn);
		
		tmpBtnGroup= new ButtonGroup();
		tmpBtnGroup.add(mNoMaxRadioBtn);
		tmpBtnGroup.add(mMaxRadioBtn);

		constraints.gridy = 2;
		dialogPanel.add(rangePanel, constraints);

		image = new ImageIcon(PFCImage.getImage(this.getClass(),
				mBundle.getString("productWizard.productPurRange.gif")));
		this.setMainPanel(dialogPanel);
		this.setImagePanel(image);
	}
}
