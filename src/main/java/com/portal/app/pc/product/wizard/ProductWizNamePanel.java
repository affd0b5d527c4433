/*
 * Wizard step that lets the user enter a product's name and description and copies them onto the
 * product held by the enclosing wizard. The constructor builds the form once. initData loads the
 * product's current values and captures the active tree view's document. collectData reads the
 * fields back and can check the name against that document before writing it. For that reason
 * initData has to run before collectData validates a non-empty name.
 */
package com.portal.app.pc.product.wizard;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Product;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ProductWizNamePanel extends com.portal.app.pc.product.wizard.ProductWizPanel
{
//Instance Memebers========================================================
	private ResourceBundle mBundle;
	/**
	 * Document of the active tree view, captured on each initData call and used only to test
	 * whether a name is already taken.
	 */
	private ListDoc mDoc;

	private JTextField mNameTxt;
	private JTextArea  mDescriptionTxt;

//Constructors=============================================================
	public ProductWizNamePanel()
	{
		init();
	}
//Instance Methods=========================================================
	public void initData()
	{
		mDoc = PricingCenter.getInstance().getActiveTreeView().getDocument();
		Product product= this.getProduct();
		
		mNameTxt.setText(product.getName());
		mDescriptionTxt.setText(product.getDescription());
	}
	
	/**
	 * Returns false to keep the wizard on this step, after showing an error and moving focus to
	 * the name field. Returns true once the product has been updated. With validate false, the
	 * trimmed name and the description are stored without any checks.
	 */
	public boolean collectData(boolean validate)
	{
		Product product= this.getProduct();
		String i_name;
		
		// Surrounding whitespace is dropped, so "  Gold  " is stored as "Gold" and a name made
		// only of spaces counts as empty.
		i_name = mNameTxt.getText().trim();

		if (validate)
		{
			if (i_name.length() == 0)
			{
				PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("productWizard.productName.err.nameEmpty"));
				mNameTxt.requestFocusInWindow();
				return false;
			}
			else if (mDoc.isProductNameInListTree(i_name))
			{
				PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("productWizard.productName.err.name.existsInDocView"));
				mNameTxt.requestFocusInWindow();
				return false;
			}
			else if (mDoc.isProductNameInSnapshot(i_name))
			{
				int choice;

				choice = PricingCenterUtils.showConfirmDialog(this,
						mBundle.getString("productWizard.productName.confirm.name.existsInSnapshotView"));
				// A return of 1 from the confirm dialog rejects the snapshot duplicate and keeps
				// the user here; any other return lets the name through.
				if (choice == 1)
				{
					mNameTxt.requestFocusInWindow();
					return false;
				}
			}
		}
		
		// The description is stored exactly as typed, without the trimming applied to the name.
		product.setName(i_name);
		product.setDescription(mDescriptionTxt.getText());

		return true;
	}
	
	private void init()
	{
		JPanel dialogPanel;
		GridBagConstraints constraints;
		Insets i_insets;
		ImageIcon img;
		JLabel tmpLabel;
		JScrollPane scrollPanel;
		JPanel tmpPanel;

		mBundle = PricingCenter.getInstance().getResourceBundle();

		// Initialize GridBagConstraints object for adding components to
		// layouts managed by a GridBagLayout manager.
		constraints = new GridBagConstraints();
		i_insets = new Insets(10, 10, 0, 10);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = i_insets;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;

		dialogPanel = new JPanel(new GridBagLayout());
		tmpLabel= new JLabel(mBundle.getString("productWizard.productName.desc"));
		dialogPanel.add(tmpLabel, constraints);

		tmpLabel= new JLabel(mBundle.getString("productWizard.productName.name"));
		constraints.gridy = 1;
		dialogPanel.add(tmpLabel, constraints);

		mNameTxt= new JTextField();
		constraints.gridy = 2;
		dialogPanel.add(mNameTxt, constraints);

		tmpLabel= new JLabel(mBundle.getString("productWizard.productName.description"));
		constraints.gridy = 3;
		dialogPanel.add(tmpLabel, constraints);

		mDescriptionTxt= new JTextArea();
		mDescriptionTxt.setWrapStyleWord(true);
		mDescriptionTxt.setLineWrap(true);
		mDescriptionTxt.setEditable(true);
		scrollPanel= new JScrollPane(mDescriptionTxt);
		scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Asks for a scroll area 120 pixels high, taking its width from the text area's preferred
		// width.
		scrollPanel.setPreferredSize(new Dimension(mDescriptionTxt.getPreferredSize().width, 120));
		constraints.gridy = 4;
		dialogPanel.add(scrollPanel, constraints);
		
		tmpPanel= new JPanel();
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		// Empty filler in column 1 with weightx 1.0; column 0 has weight 0, so extra width goes to
		// this filler rather than stretching the form fields.
		dialogPanel.add(tmpPanel, constraints);

		img = new ImageIcon(PFCImage.getImage(this.getClass(),
				mBundle.getString("productWizard.productName.gif")));
		this.setMainPanel(dialogPanel);
		this.setImagePanel(img);   
	}
}
