/*
 * Shows a read-only, two-column table of product names and provisioning tags, either for one
 * product or for each product in a deal. init builds the layout once, wires buttons 1 and 2 to
 * hide the dialog, and fills a name-to-tag map from the application's product set. Each setData
 * call then builds a fresh table model. recycle drops that map, and the deal path rebuilds it from
 * the current product set before looking up tags, so the tags it shows reflect the products known
 * when the dialog is filled.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Deal;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class ProductProvisioningTagDialog extends PricingCenterDialog {
	private JDialog mParent;
	private ResourceBundle mBundle;

     // Instance variables
	private ListBucket mBucket;
	private PFCTable mProvisioningTagTbl;
	/**
	 * Product name to provisioning tag; it is null after recycle until init or the deal path of
	 * setData builds it again.
	 */
	private HashMap productNameObjectHashMap;
	private Product mProduct;
	private Deal mDeal;
	private ProvisioningTabelModel provisioningModel;
	/**
	 * Public constructor.
	 */
	public ProductProvisioningTagDialog(Dialog parent) {
		super(parent);
		init();
	}

	/**
	 * Shows the provisioning tag of a product, or of each product in a deal.
	 * 
	 * @param data product or deal
	 * @param isProduct true if data is a product
	 */
	public void setData(Object data, boolean isProduct) {
		// Clears the map before either branch runs; the product branch never reads it, and the
		// deal branch rebuilds it.
		recycle();
		if(isProduct){
			// The cast relies on isProduct being accurate; a Deal passed with true throws
			// ClassCastException here.
			this.mProduct = (Product) data;
			ArrayList provisioningColumnNameList = null;
			provisioningColumnNameList = new ArrayList();
			provisioningColumnNameList.add(mBundle.getString("provisioningTags.product.title"));
			provisioningColumnNameList.add(mBundle.getString("provisioningTags.provisioningTag.title"));
			provisioningModel = new ProvisioningTabelModel();
			provisioningModel.setHeaderList(provisioningColumnNameList);
			List<Object> data1 = new ArrayList<Object>();
				List<Object> rowData = new ArrayList<Object>();
				rowData.add(mProduct.getName()); //Product name
				// The product path shows the tag as it is, even when null or empty, whereas the
				// deal path substitutes a placeholder.
				rowData.add(mProduct.getProvisionTag()); //Its provisioning tag
				data1.add(rowData);
			provisioningModel.addRowBatch(data1);
			// Setting a new model on each call discards the rows from any earlier setData call.
			mProvisioningTagTbl.setModel(provisioningModel);
		} else {
			this.mDeal = (Deal) data;
	
			// Has to run before the loop, because recycle set the map to null and the lookup below
			// would otherwise throw NullPointerException.
			initializeproductNameObjectHashMap();
			ArrayList provisioningColumnNameList = null;
			provisioningColumnNameList = new ArrayList();
			provisioningColumnNameList.add(mBundle.getString("provisioningTags.product.title"));
			provisioningColumnNameList.add(mBundle.getString("provisioningTags.provisioningTag.title"));
			provisioningModel = new ProvisioningTabelModel();
			provisioningModel.setHeaderList(provisioningColumnNameList);
			List<Object> data1 = new ArrayList<Object>();
			String productName = null;
			String provisioningTag = null;
			List<Object> rowData = null;
			// Builds one row per deal product, in the deal's own order, and finds each tag by
			// product name only.
			for (int i = 0; i < mDeal.getDealProductCount(); i++) {
				rowData = new ArrayList<Object>();
				productName = mDeal.getDealProduct(i).getProductName();
				rowData.add(productName);
				provisioningTag = (String)productNameObjectHashMap.get(productName);
				// A null result means either that no product has that name or that its tag is
				// null; an empty tag is handled the same way. All three get the fixed,
				// non-localized placeholder.
				if (provisioningTag != null && provisioningTag.length() > 0) {
					rowData.add(provisioningTag);
				} 
				else {
					rowData.add("<No Provisioning Tag>");
				}
				data1.add(rowData);
			}
			provisioningModel.addRowBatch(data1);
			mProvisioningTagTbl.setModel(provisioningModel);
		}
			
	}
	
	public void recycle() {
		// Only the map is cleared; the table model, mProduct and mDeal keep their values until the
		// next setData.
		productNameObjectHashMap = null;
	}
	
	/**
	 * Initialize this dialog.
	 */
	private void init() {
		mBundle = PricingCenter.getInstance().getResourceBundle();
		mBucket = PricingCenter.getInstance().getActiveBucket();
		// This map is thrown away by the recycle call at the start of setData, so it is only used
		// if nothing calls setData.
		initializeproductNameObjectHashMap();
		//
		// Create UI components
		//
		setTitle(mBundle.getString("provisioningTags.main.title"));
		
		JLabel label = null;
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		Insets insets = new Insets(5, 5, 10, 5);
		
		final JPanel coPanel = new JPanel(new GridBagLayout());
		coPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
		
		gbc.insets = insets;
		label = new JLabel(mBundle.getString("provisioningTags.summary.lbl"));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		coPanel.add(label, gbc);

		coPanel.setBackground(new Color(255, 255, 255));
		mainPanel.add(coPanel, gbc);
		
		mProvisioningTagTbl = new PFCTable();
		mProvisioningTagTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// A 300 by 60 pixel viewport shows only a few rows, and the scroll pane handles the rest.
		mProvisioningTagTbl.setPreferredScrollableViewportSize(new Dimension(300, 60)); 
		mProvisioningTagTbl.setShowHorizontalLines(false);
		mProvisioningTagTbl.setShowVerticalLines(false);
		JScrollPane jp1Table = new JScrollPane(mProvisioningTagTbl);
		
		gbc.insets = insets;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(jp1Table, gbc);
		
		setMainPanel(mainPanel);
		// Buttons 1 and 2 both just hide the dialog without disposing it, so it can be filled
		// again by a later setData call.
		setButtonListener(1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//
				// close this dialog.
				//
				ProductProvisioningTagDialog.this.setVisible(false);
			}
		});
		
		setButtonListener(2, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//
				// close this dialog.
				//
				ProductProvisioningTagDialog.this.setVisible(false);
			}
		});
		
		pack();
	}
	
	/**
	 * Maps each product name to its provisioning tag.
	 */
	private void initializeproductNameObjectHashMap() {
			productNameObjectHashMap = new HashMap();
			Iterator ite = PricingCenter.getInstance().getProductSet().iterator();
			Product product = null;
			while (ite.hasNext()) {
				product = (Product) ite.next();
				// put overwrites on duplicate names, so when several products share a name, the
				// one iterated last supplies the tag.
				productNameObjectHashMap.put(product.getName(), product.getProvisionTag());
			}
	}
	
	/**
	 * Read-only table model for provisioning tags.
	 */
	public class ProvisioningTabelModel extends ListTableModel {
		/**
		 * Returns false for every cell, which keeps the table read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}
}
