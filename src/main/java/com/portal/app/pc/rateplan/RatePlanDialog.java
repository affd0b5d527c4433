package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.SwingHelper;
import com.portal.pricing.BalanceImpact;
import com.portal.pricing.DateRange;
import com.portal.pricing.DayRange;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.QuantityTier;
import com.portal.pricing.Rate;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.RateTier;
import com.portal.pricing.Resource;
import com.portal.pricing.TimeOfDayRange;
import com.portal.pricing.UsageMap;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** Class to create/edit Rate Plan information
 */
public class RatePlanDialog extends PricingCenterDialog implements ConstantProperties
{
	/**A reference to the collection of rate plans */
	private RatePlanArray 		mRatePlanArray;
	/**
	 * Non-null only after setData with clone set to true; it decides whether OK fires objectCloned
	 * or objectChanged.
	 */
	private RatePlanArray		mOriginalRatePlanArray;
    private RatePlan	 		mRatePlan;
    /**
     * Currency resources of the rate plans, in array order; handed to the currency dialog.
     */
    private ArrayList			mRPCurrencies;
    /**
     * True when the currency dialog was opened from Add, false when opened from Change.
     */
    private boolean				mAddCurrencyFlag;
    /**
     * True once a currency has been added or deleted since setData.
     */
    private boolean				mCurrenciesChanged;
    private ListBucket			mBucket;

    private ResourceBundle 		mBundle = PricingCenter.getInstance().getResourceBundle();
    private JTree 				mTree;
    private CurrencyDialog		mCurrencyDlg;
    private JComboBox			mCurrency;
    private DefaultTreeModel 	mTreeModel;
    private RatePlanDetail 		mPlanDetail;
    private RateTierDetail 		mTierDetail;
    private RateDetail     		mRateDetail;
	private DayRangeDetail		mDayRangeDetail;
	private DayRangePanel		mDayRangeSummary;
	private TODRangeDetail		mTODRangeDetail;
	private TODRangeDetail		mTODRangeSummary;
	private Proration			mProration;
	private QuantityTierDetail	mQtyTierDetail;

    private JTabbedPane mTabbedPane;
    private JButton 	mDelCurrency;
    private JButton 	mAddRate;
    private JButton 	mDelRate;
    private JButton 	mMoveUpTier;
    private JButton 	mMoveDownTier;

    private static final int ZERO = 0;
    private static final int DOWN = 0;
    private static final int UP   = 1;

    public RatePlanDialog(JFrame owner)
		 {
			 super(owner);
	 	  	 setTitle(mBundle.getString("rateplan.title"));
	 	  	 mRPCurrencies = new ArrayList();
	 	  	 init();
	 	  	 pack();
		 }


	public RatePlanDialog(Dialog owner) {
		super(owner);
	  	setTitle(mBundle.getString("rateplan.title"));
	  	mRPCurrencies = new ArrayList();
	  	init();
	  	pack();
	}

	/** Recycle this object. */
	public void recycle() {
		mRPCurrencies.clear();
		mOriginalRatePlanArray = null;
		mCurrenciesChanged = false;
	}


   /**
	 * For this dialog, the object has to be a rate plan object
	 *
	 * @param   o the RatePlanArray to process
	 */
	public void setData(Object o, boolean clone) {
		if (o == null || !(o instanceof RatePlanArray)) {
			return;
		}

		// Clears the original from any earlier cloned session, so a non-clone call fires
		// objectChanged.
		recycle();
		mRatePlanArray = (RatePlanArray)o;
		if (clone) {
			// When cloning, edits go to the copy and the caller's array is left untouched until
			// OK. OK then fires objectCloned instead of objectChanged.
			mOriginalRatePlanArray = mRatePlanArray;
			mRatePlanArray = new RatePlanArray(mOriginalRatePlanArray); // Create a copy
		} // if

		// Get current bucket
		mBucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();

		setRatePlan(mRatePlanArray);
	} // setData

	/** Set currencies and default RatePlanArray to active currency */
	private void setRatePlan(RatePlanArray rpa)	   {
		int currID; 		// The active currenct being displayed.
		int defaultCurrID;	// The currency set in the preference.
		Resource res;

		mRPCurrencies.clear();
		if (mCurrency.getItemCount() > 0)
			mCurrency.removeAllItems();

		// Populate the currency list box with resources from the RatePlanArray object
		int rpCount = mRatePlanArray.getRatePlanCount();
		for (int i = 0; i < rpCount; i++)
		{
			// Get a rateplan from the RatePlanArray
			currID = mRatePlanArray.getRatePlan(i).getCurrency();
			res = mBucket.getResourceById(currID);

			// Add the currency to array list and combo box
			mRPCurrencies.add(res);
			if (res != null) {
				// Adding the first item to an empty combo box selects it and fires the item
				// listener, which reads mRatePlanArray. So mRatePlanArray must be assigned before
				// this method runs.
				mCurrency.addItem(res);
			}
		}
		// Don't allow the user to delete the last currency in the
		// mCurrency combo box.
		mDelCurrency.setEnabled(mCurrency.getItemCount() > 1);

		PricingCenter pc = PricingCenter.getInstance();
		String sDefaultCurrID = pc.getPreferenceSetting("com.portal.app.pc.default.currency");
		// Falls back to 840 when the preference is missing, empty or not a number.
		defaultCurrID = 840;
		if (sDefaultCurrID != null && sDefaultCurrID.length() > 0) {
			try {
				defaultCurrID = Integer.parseInt(sDefaultCurrID);
			} catch (NumberFormatException nfe) {
				defaultCurrID = 840;	// default to USD
			}
		}

		mRatePlan = rpa.findRatePlan(defaultCurrID); // Tries to find a rate plan that matches defaultCurrID.
		if (mRatePlan == null) {
			// Couldn't find rate plan in rate plan array with default currency.
			// Select the first RatePlan in the array, or create a new one if a RatePlan doesn't exist.
			if (mRatePlanArray.getRatePlanCount() > 0) {
				mRatePlan = mRatePlanArray.getRatePlan(0);
				defaultCurrID = mRatePlan.getCurrency();
			} else {
				mRatePlan = new RatePlan(rpa.getEventType());
				mRatePlan.setCurrency(defaultCurrID);
				mRatePlanArray.addRatePlan(mRatePlan);
			}
		}
		// Attempt to get resource for default currency.
		res = mBucket.getResourceById(defaultCurrID);
		// If the bucket has no resource for that currency, 840 is used and the current plan is
		// switched to it.
		if (res == null) {
			// Couldn't get default currency resource, get USD.
			currID = 840;
			res = mBucket.getResourceById(currID);
			mCurrency.addItem(res); // Add the new currency
			mCurrency.setSelectedItem(res);
			mRatePlan.setCurrency(currID); // Change the rate plan
		}

		/*
		 * If the resource is already the selected item in mCurrency,
		 * just pass the rate plan to setRatePlan.
		 * Otherwise selecting it fires the item listener, which sets the rate plan.
		 */
		if (res.equals(mCurrency.getSelectedItem()))
			setRatePlan(mRatePlan);
		else
			mCurrency.setSelectedItem(res);
	}


	/**
	 * Method to return the updated rate plan
	 *
	 * @return  The rate plan
	 */
	public RatePlanArray getRatePlan() {
		// When setData was called with clone set to true, this is the edited copy, not the array
		// originally passed in.
		return mRatePlanArray;
	}

	protected void init() {
		JPanel p;
		JPanel p2;
		JLabel label;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		Insets insets = new Insets(5, 5, 0, 0);

		p = new JPanel();
		p.setLayout(gridbag);

		// Currency panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        p2 = createCurrencyPanel();
		p.add(p2, gbc);

		// 'Rate Structure' label
        label = new JLabel(mBundle.getString("rateplan.ratestructure"));
        gbc.gridy = 1;
        p.add(label, gbc);

       	// Rate Structure tree
		mTree = new JTree();
		mTree.setEditable(false);
		mTree.addTreeSelectionListener(new ListenForTreeSelection());
		mTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane pane = new JScrollPane(mTree);
		mTree.setVisibleRowCount(6);
        gbc.gridy = 2;
        gbc.gridheight = 4;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        p.add(pane, gbc);

        // Rate Structure Add button
        mAddRate = new JButton(mBundle.getString("common.button.addwithdots.name"));
		mAddRate.addActionListener(new AddNodeToTree());
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        insets.left = 10;
        insets.right = 10;
        p.add(mAddRate, gbc);

		// Rate Structure Delete button
		mDelRate = new JButton(mBundle.getString("common.button.delete.name"));
		mDelRate.addActionListener(new DeleteNodeFromTree());
		gbc.gridy = 3;
        p.add(mDelRate, gbc);

		// Rate Structure Move Up Tier button
		String str = mBundle.getString("rateplan.moveup");//"Move up"
		mMoveUpTier = new JButton(str);
		mMoveUpTier.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveRateTier(UP);
				}
			});
		gbc.gridy = 4;
		p.add(mMoveUpTier, gbc);

		// Rate Structure Move Down Tier button
		str = mBundle.getString("rateplan.movedown");//"Move down"
		mMoveDownTier = new JButton(str);
		mMoveDownTier.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					moveRateTier(DOWN);
				}
			});
		gbc.gridy = 5;
		p.add(mMoveDownTier, gbc);

 		// A tabbed pane to hold Rate Plan detail panel and others.
        mTabbedPane = new JTabbedPane();
        mTabbedPane.setPreferredSize(new Dimension(720, 350));
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        insets.left = 0;
        insets.right = 0;
        p.add(mTabbedPane, gbc);

        // Set this panel as the center panel.
        setMainPanel(p);

        // Add button listeners
        // 1. OK
        setButtonListener(1, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
					// An unchanged, existing plan closes without validation and without firing any
					// event. Apart from added or deleted currencies, only mRatePlan, the plan for
					// the displayed currency, is checked for changes.
					if (!mCurrenciesChanged && !mRatePlan.isDirty() && !mRatePlan.isNew()) {
						setVisible(false);
						return;
					} else {
						// Each check shows its own error dialog and returns false; the checks stop
						// at the first failure, so at most one error is shown.
						if (!isRatePlanValid()) {
							return;
						}
					}

					// Fire objectCloned if we have an original rateplanarray. If not, fire object changed
					if (mOriginalRatePlanArray != null) {
						fireObjectCloned(mRatePlanArray);
					} else {
						fireObjectChanged(mRatePlanArray);
					}
                    setVisible(false);
                } // actionPerformed
            }); // setButtonListener

        // 2. CANCEL
        setButtonListener(2, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	fireCancelSelected();
                    setVisible(false);
                    return;
                } // actionPerformed
            }); // setButtonListener

	} // init



	/** Returns true if the current rate structure has no errors, false otherwise. */
	private boolean isRatePlanValid() {
		boolean valid = true;

		valid = !productHasDuplicates();

		if(valid) {
			valid = hasValidQuanityTiers();
			
			// mTierDetail exists only once a rate tier node has been selected, and it checks the
			// date range of the tier it last displayed.
			if(valid && mTierDetail!=null) {
				valid = mTierDetail.isValidDateRange();
				if(!valid) {
					PricingCenterUtils.showErrorDialog(this, mBundle.getString("rateplandialog.error.invalidDateRange"));
				}//if(!valid)
			}//if(valid && mTierDetail!=null)
		}//if(valid)

		return valid;
	}

	/** Returns true if a rate plan with the same name is used for another event type in the product */
	private boolean productHasDuplicates() {
		com.portal.pricing.ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		Product prod = mRatePlanArray.getProduct();

		// make sure we actually have a product, so we don't get an null
		// pointer exception below.
		if (prod == null) {
			return false;
		}

		bucket.getService(prod.getPermitted());


		ArrayList dupS = new ArrayList();
		ArrayList dupN = new ArrayList();
		boolean isDup = false;
		int tn = prod.getUsageMapCount(), in;
		RatePlanArray rpa = null;
		// s1 is used as the receiver of equals, so the array name must not be null, and
		// getRatePlan(0) needs at least one rate plan.
		String s1 = mRatePlanArray.getName();
		String s2 = null;
		String eventType = mRatePlanArray.getRatePlan(0).getEventType();
		String eventType2;
		UsageMap gm = null;

		// Flags the case where another usage map of the product holds a rate plan array with this
		// array's name under a different event type. For example, "Std" under two event types is
		// an error, while "Std" repeated under the same event type is not.
		for (int i = 0; i < tn; i++) {
			in = prod.getUsageMap(i).getRatePlanListCount();
			gm = prod.getUsageMap(i);
			eventType2 = gm.getEventType();
			for (int j = 0; j < in; j++) {
				rpa = gm.getRatePlanAt(j);
				s2 = rpa.getName();
				if (s1.equals(s2)) {
					if (!eventType2.equals(eventType)) {
						dupN.add(rpa.getName());
						dupS.add(gm.getEventType());
					}
				}
			}
		}

		if (dupS.size() > 0 && dupN.size() > 0) {
			isDup = true;
		}

		if (isDup) {
			PricingCenterUtils.showErrorDialog(this,
			                                   mBundle.getString("rateplandialog.error.duplicateName"));
		}
		return isDup;
	} // productHasDuplicates

 	/**
 	 * Updates mRatePlan to be the argument specified, then sets up the tree model
 	 *
 	 * @param rp	The rateplan displayed in the gui
 	 */
	private void setRatePlan(RatePlan rp)
	{
		RatePlanNode rpNode;

		mRatePlan = rp;
		rpNode = new RatePlanNode(mRatePlan);
		mTreeModel = new DefaultTreeModel(rpNode);
		mTree.setModel(mTreeModel);

		expandAndSelectNode(rpNode);
	}


	/** Creates and returns a new RatePlan object */
	private RatePlan createNewRatePlan(int activeCurrID)
	{
		RatePlan rp;

		rp = new RatePlan(mRatePlan.getEventType());
		rp.setName(mRatePlan.getName());
		rp.setCurrency(activeCurrID);
		rp.addRateTier(createNewRateTier(rp));

		return rp;
	}


	/** Creates and returns the default rate tier object */
	private RateTier createNewRateTier(RatePlan rp)
	{
		RateTier nrt;	// New rate tier
		Rate r;

		nrt = new RateTier(rp);
		nrt.setName("New Rate Tier");
		// Every new tier is given type 2.
		nrt.setTierType(2);

		// Add rate to new rate tier
		r = new Rate(rp);
		r.addQuantityTier();	// Add new quantity tier
		nrt.setRate(r);

		return nrt;
	}

	/** Adds a rate plan for the new currency, either copied from the current rate plan or newly created,
	 * depending on the user's answer to the copy confirmation.
	 */
	private void addNewCurrency(final Resource newCurrRes) {
		// Either copy the current rate plan over to the new currency, updating the balance impacts,
		// or create a new rate plan
		if (PricingCenterUtils.showConfirmDialog(this, mBundle.getString("rateplan.copy.confirm")) != JOptionPane.NO_OPTION)
		{
			// Change the currencies of the balance impacts in the copied rate plan.

			// Create a copy of the current rate plan
			RatePlan copiedRatePlan = new RatePlan(mRatePlan);
			copiedRatePlan.setName(mRatePlan.getName());
			copiedRatePlan.setCurrency(newCurrRes.getResource());

			mRatePlanArray.addRatePlan(copiedRatePlan);

			// Change company currency in balance impacts
			int oldCurrency = mRatePlan.getCurrency();
			QuantityTier qt;
			Rate rate;
			BalanceImpact bi;
			int numRates = copiedRatePlan.getRateCount();
			for (int i = 0; i < numRates; i++) {
				rate = copiedRatePlan.getRate(i);
				int numQTs = rate.getQuantityTierCount();
				for (int j = 0; j < numQTs; j++) {
					qt = rate.getQuantityTier(j);
					int numBIs = qt.getBalanceImpactCount();
					for (int k = 0; k < numBIs; k++) {
						bi = qt.getBalanceImpact(k);
						// Only balance impacts on the old currency are switched. When copying from
						// a plan in 840, an impact on resource 840 takes the new currency's ID,
						// and impacts on other resources keep theirs.
						if (oldCurrency == bi.getResourceID()) {
							bi.setResourceID(newCurrRes.getResource());
						}
					}
				} // for j
			} // for i

			// The plan is already in mRatePlanArray at this point, so the item listener fired by
			// setSelectedItem below can find it by its new currency.
			setRatePlan(copiedRatePlan); // Update GUI
		} else {
			// Create a new RatePlan (the user declined copying the current rate plan)
			// Hook into the current rate plan array.
			// Update the GUI
			RatePlan newRatePlan = createNewRatePlan(newCurrRes.getResource());
			mRatePlanArray.addRatePlan(newRatePlan);
			setRatePlan(newRatePlan);
		}

		// Add new currency and select it
		mCurrency.addItem(newCurrRes);
		mRPCurrencies.add(newCurrRes);

		// The combo box is not empty here, so addItem did not select the new item; this call does,
		// and the listener rebuilds the tree.
		mCurrency.setSelectedItem(newCurrRes);
		mDelCurrency.setEnabled(mCurrency.getItemCount() > 1);
		mCurrenciesChanged = true;
	} // addNewCurrency




	/** Change currency in a rate plan */
	private void changeNewCurrency(Resource newCurrRes) {
		// Remove old currency from currency jcombobox and array list and truck on.
		Resource oldCurrRes = (Resource)mCurrency.getSelectedItem();

		// The currency is changed before the combo box is touched. Removing the selected item
		// moves the selection and makes the listener show another plan; the final setSelectedItem
		// then finds this plan again under its new currency. Balance impacts keep their old
		// resource IDs here, unlike in addNewCurrency.
		mRatePlan.setCurrency(newCurrRes.getResource());
		mCurrency.removeItem(oldCurrRes);
		mRPCurrencies.remove(oldCurrRes);

		// Add new currency and select it
		mCurrency.addItem(newCurrRes);
		mRPCurrencies.add(newCurrRes);

		mCurrency.setSelectedItem(newCurrRes);
	}


	/** Removes currency from combo box, removes the rate plan it represents, and sets the current displayed rate plan to the first rate plan in the
	   array if the array isn't empty
		*/
	private void deleteCurrency()		{
		// Remove from combo box
		Resource oldCurrRes = (Resource)mCurrency.getSelectedItem();
		mCurrency.removeItem(oldCurrRes);
		mRPCurrencies.remove(oldCurrRes);
		// Delete is only enabled when more than one currency is listed, so index 0 exists after
		// the removal. Selecting it fires the item listener before the rate plan is removed below.
		mCurrency.setSelectedIndex(0);		// Arbitrarlily pick first item to select
		mDelCurrency.setEnabled(mCurrency.getItemCount() > 1);

		RatePlan deletingRatePlan = mRatePlanArray.findRatePlan(oldCurrRes.getResource());
		if (deletingRatePlan == null) {
			// No rate plan in current rate plan array with that currency
			return;
		} else {
			mRatePlanArray.deleteRatePlan(deletingRatePlan);
			mCurrenciesChanged = true;
			// After a deletion the tree shows the plan of the currency now selected in the combo
			// box, or the array's first plan if that currency has none.
			RatePlan selRatePlan = mRatePlanArray.findRatePlan(((Resource)mCurrency.getSelectedItem()).getResource());
			setRatePlan(selRatePlan != null ? selRatePlan : mRatePlanArray.getRatePlan(0));
		}
	}

	/**
	 * Create a panel holding a currency label, combo box (with active currency)
	 * and the "Add", "Delete" and "Change" currency buttons
	 */
	private JPanel createCurrencyPanel()
	{
		JPanel rpPanel;
		JLabel label;
		ArrayList buttonList;
		JButton changeCurrency;
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Insets insets = new Insets(0,0,0,0);

		rpPanel = new JPanel(gridbag);
		// "Currency:" label
        label = new JLabel(mBundle.getString("rateplan.currency"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = insets;
        rpPanel.add(label, constraints);

		// Currency combo list
		mCurrency = new JComboBox();

		// Listen for currency changes
		mCurrency.addItemListener(new ItemListener() {
				// This runs for both the deselect and the select event, and both read the new
				// selection. Rebuilding the tree for the same plan gives the same result, so
				// handling both events is harmless.
				public void itemStateChanged(ItemEvent ie) {
					Resource currency = (Resource)mCurrency.getSelectedItem();
					// The selection is null while the combo box is being emptied, for example by
					// removeAllItems in setRatePlan.
					if (currency == null) {
						return;
					}
					RatePlan newActiveRatePlan = mRatePlanArray.findRatePlan(currency.getResource());
					// If a currency has no rate plan in the array, the current tree is left as it
					// is.
					if (newActiveRatePlan != null) {
						setRatePlan(newActiveRatePlan);
					}
				} // itemStateChanged
			}); // addItemListener
		constraints.gridx = 1;
		constraints.weightx = 1.0;
        rpPanel.add(mCurrency, constraints);

        // "Add.." button
        JButton addButton = new JButton(mBundle.getString("common.button.addwithdots.name"));
		CurrencyAction currencyAction = new CurrencyAction();
        addButton.addActionListener(currencyAction);
		constraints.gridx = 2;
        constraints.weightx = 0.0;
		constraints.weighty = 0;
        insets.left = 5;
        rpPanel.add(addButton, constraints);

        // "Delete" button
        mDelCurrency = new JButton(mBundle.getString("common.button.delete.name"));
		mDelCurrency.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					deleteCurrency();
				}
			});
		constraints.gridx = 3;
        rpPanel.add(mDelCurrency, constraints);

		// "Change" button
		changeCurrency = new JButton(mBundle.getString("rateplan.change"));
		changeCurrency.addActionListener(currencyAction);
		constraints.gridx = 4;
        rpPanel.add(changeCurrency, constraints);

		buttonList = new ArrayList(3);
		buttonList.add(addButton);
		buttonList.add(mDelCurrency);
		buttonList.add(changeCurrency);
		SwingHelper.setPreferredButtonSize(buttonList);

		return rpPanel;
	}

	/**
	 * Helper method used by the TOD range detail listener to keep the selected object
	 * and the corresponding node in the tree highlighted.
	 *
	 * @param   timeOfDayRange the time of day range object that was just selected
	 */
	private void updateSelection(TimeOfDayRange timeOfDayRange) {
		TreePath path;
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent();
		DefaultMutableTreeNode node = null;

		if (selectedNode == null || selectedNode.getUserObject() == timeOfDayRange) {
			return;
		}

		// get the tree node's parent node
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selectedNode.getParent();
		if (parent == null) {
			return;
		}

		// loop over all parent's children to find the node whose user object is 'timeOfDayRange'
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			node = (DefaultMutableTreeNode)parent.getChildAt(i);
			if (node.getUserObject() == timeOfDayRange) {
				TreeNode [] tnPath = mTreeModel.getPathToRoot(node);
				path = new javax.swing.tree.TreePath(tnPath);
				mTree.setSelectionPath(path);
				break;
			}
		}
	}

	/**
	 * Helper method used to keep the displayed 'node string' in the tree
	 * in sync with the currently displayed detail panel info.
	 *
	 * @param   pcEvent the property change event received from the detail panel
	 */
	private void updateNodeString(PropertyChangeEvent pcEvent) {
		// check property name, if not the right one, don't do anything
		String propName = pcEvent.getPropertyName();
		if (!"name".equals(propName)) {
			return;
		}

		// grab the new value, the updated node string
		Object newValue = pcEvent.getNewValue();
		// getselection path
		TreePath selPath = mTree.getSelectionPath();
		// update node
		mTreeModel.valueForPathChanged(selPath, newValue);
	}

 	/**
 	 * Helper method used to keep the RateTier tree nodes in order by sequence.
 	 *
 	 * @param pcEvent	The property change event received from the detail panel
 	 */
	private void updateNode(PropertyChangeEvent pcEvent)
	{
		String propName = pcEvent.getPropertyName();
		if (!"structure".equals(propName)) {
			return;
		}

		Object newObj = pcEvent.getNewValue();
		RateTier rt = (RateTier)pcEvent.getNewValue();

		TreePath path = mTree.getSelectionPath();
		RateTierNode node = new RateTierNode(rt);
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)path.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selNode.getParent();
		int index = parent.getIndex(selNode);
		if (index < 0) {
			index = 0;
		}
		// The new node is inserted at the old node's index, which pushes the old node one place
		// down; removing the old node then leaves the new one at the original position. For
		// example, with the old node at 2, the new node goes in at 2, the old node moves to 3 and
		// is removed. A fresh node is built so its children reflect the new structure.
		mTreeModel.insertNodeInto(node, parent, index);
		mTreeModel.removeNodeFromParent(selNode);

		// Expand and select new node
		expandAndSelectNode(node);

		// Enable "Add rate" button
		if (rt.getRate() == null) {
			DateRange dr = rt.getDateRange(0);
			if (dr.getRate() == null) { // Test if we have either no rate or a rate at the DateRange level
				mAddRate.setEnabled(true);
			} else {
				mAddRate.setEnabled(false);
			}
		} else {
			mAddRate.setEnabled(false);
		}
	} // updateNode


	private void updateDayRangeNode(PropertyChangeEvent pcEvent) {
		// Update day range node in tree with the passed property change event.
		String propName = pcEvent.getPropertyName();
		if (!"structure".equals(propName)) {
			return;
		}

		DayRange newDR = (DayRange)pcEvent.getNewValue();
		TreePath path = mTree.getSelectionPath();
		DayRangeNode dRNode = new DayRangeNode(newDR);
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)path.getLastPathComponent();

		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)selNode.getParent();
		int index = parent.getIndex(selNode);
		if (index < 0) {
			index = 0;
		}
		mTreeModel.insertNodeInto(dRNode, parent, index);
		mTreeModel.removeNodeFromParent(selNode);

		// Expand and select new node
		expandAndSelectNode(dRNode);

		// Enable "Add rate" button
		Rate rate = newDR.getRate();
		if (rate == null){
			mAddRate.setEnabled(true);
		} else {
			mAddRate.setEnabled(false);
		}
	} // updateDayRangeNode


	/** Displays Rate Plan level information */
	private void displayRatePlanDetails() {
		if (mPlanDetail == null) {
			mPlanDetail = new RatePlanDetail();
			mPlanDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						updateNodeString(pcEvent);
						// If the name changed, keep the rate plan array name in sync.
						String propName = pcEvent.getPropertyName();
						if ("name".equals(propName)) {
							RatePlan newRP = (RatePlan)pcEvent.getNewValue();
							mRatePlanArray.setName(newRP.getName());
						}
					}
				});
		}

		mTabbedPane.add(mBundle.getString("rateplan.plandetail"), mPlanDetail);
		mPlanDetail.setData(mRatePlan);
	}

	/** Displays RateTier details */
	private void displayRateTierDetails(DefaultMutableTreeNode node) {
		if (mTierDetail == null) {
			mTierDetail = new RateTierDetail();
			mTierDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						String propName = pcEvent.getPropertyName();
						if ("name".equals(propName)) {
							updateNodeString(pcEvent);
						}

						// Update rate tier in jtree
						if ("structure".equals(propName))	{
							updateNode(pcEvent);
						}
					}
				});
		}

		mTabbedPane.add(mBundle.getString("rateplan.tierdetail"), mTierDetail);
		mTierDetail.setData(node.getUserObject());

		/* If the RateTier doesn't have a rate or if it has a calendar orientation, we display a summary of the TOD ranges or calendar rate ranges.
		 * If a rate tier has a date range with a null rate, we display a summary, and so on.
		 */

		/* Enable Add button if neither the rate tier nor its date range has a rate.  */
		RateTier rt = (RateTier)node.getUserObject();
		DateRange dr = rt.getDateRange(0);
		boolean displayDayRangeSummary = false;
		// Only the first date range is consulted. A rate can be added only when neither the tier
		// nor that date range already has one.
		if (rt.getRate() == null) {
			if (dr.getRate() == null) {
				mAddRate.setEnabled(true);
				displayDayRangeSummary = true;
			} else {	// Date range has a rate.  Don't allow user to add a rate.
				mAddRate.setEnabled(false);
			}
		} else {	// Rate tier has a rate.  Don't allow user to add a rate to rate tier.
			mAddRate.setEnabled(false);
		}
		// Enable Delete button if there is more than one rate tier in the rate plan
		if (mRatePlan.getRateTierCount() > 1) {
			mDelRate.setEnabled(true);
			int tIndex = mRatePlan.findRateTier(rt);
			// The move buttons start disabled from the selection listener and are enabled only by
			// position. With three tiers, tier 0 can only move down, tier 2 can only move up, and
			// tier 1 can move both ways.
			if (tIndex > 0) {
				mMoveUpTier.setEnabled(true);
			}
			if (tIndex < (mRatePlan.getRateTierCount() - 1)) {
				mMoveDownTier.setEnabled(true);
			}
		} else {	// No more than one rate ties in rate plan.  Don't allow user to delete the one rate tier.
			mDelRate.setEnabled(false);
		}
		// When a tier has no rate, the summary tab shows either its day ranges, if it uses them,
		// or the time-of-day ranges of its first day range.
		if (displayDayRangeSummary && !rt.usesDayRanges()) {
			displayTODRangeSummary(dr.getDayRange(0));
		} else if (rt.usesDayRanges()) { // Calendar orientation.  Display summary of day ranges
			displayDayRangeSummary(dr);
		}
	}

	/** Displays a summary of the calendar rate ranges in a table format */
	private void displayDayRangeSummary(DateRange dateRange) {
		if (mDayRangeSummary == null) {
			mDayRangeSummary = new DayRangePanel();
		}

		mTabbedPane.add(mBundle.getString("rateplan.dayrange.summary"), mDayRangeSummary);
		mDayRangeSummary.setData(dateRange);
	}

	/** Displays Calendar Rate Range details */
	private void displayDayRangeDetails(DefaultMutableTreeNode node) {
		// Create DayRange Detail panel if it hasn't already been created
		if (mDayRangeDetail == null) {
			mDayRangeDetail = new DayRangeDetail();
			mDayRangeDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						String propName = pcEvent.getPropertyName();
						if ("name".equals(propName)) {
							updateNodeString(pcEvent);
						} else if ("structure".equals(propName)) {
							updateDayRangeNode(pcEvent);
						}
					}
				});
		}
		mTabbedPane.add(mBundle.getString("rateplan.dayrangedetail"), mDayRangeDetail);

		DayRange dr = (DayRange)node.getUserObject();
		mDayRangeDetail.setData((DayRange)node.getUserObject());
		mDelRate.setEnabled(true);
		Rate r = dr.getRate();
		if (r == null) {
			displayTODRangeSummary(dr);
		}
	}


	/** Displays a summary of the TOD rate ranges in a table format */
	private void displayTODRangeSummary(DayRange dayRange) {
		// Create TOD Detail panel to hold a summary of all TOD Ranges if it hasn't already been created
		if (mTODRangeSummary == null) {
			mTODRangeSummary = new TODRangeDetail();
			mTODRangeSummary.setReadOnly(true);
		}

		mTabbedPane.add(mBundle.getString("rateplan.summary.toddetail"), mTODRangeSummary);
		TimeOfDayRange [] toda;
		int todRangeCount = dayRange.getTimeOfDayRangeCount();
		toda = new TimeOfDayRange[todRangeCount];
		for (int i = 0; i < todRangeCount; i++) {
			toda[i] = dayRange.getTimeOfDayRange(i);
		}
		mTODRangeSummary.setData(toda, 0);
	}


	/** Display TOD Range details */
	private void displayTODRangeDetails(DefaultMutableTreeNode node) {
		// Create TOD Detail panel if it hasn't already been created
		if (mTODRangeDetail == null) {
			mTODRangeDetail = new TODRangeDetail();
			mTODRangeDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						String propName = pcEvent.getPropertyName();
						if ("name".equals(propName)) {
							updateNodeString(pcEvent);
						} else if ("selectionchanged".equals(propName)) {
							updateSelection((TimeOfDayRange)pcEvent.getNewValue());
						} // if/else
					}
				});
		}

		mTabbedPane.add(mBundle.getString("rateplan.todrangedetail"), mTODRangeDetail);
		mAddRate.setEnabled(false);
		mDelRate.setEnabled(true);

		// Grab all TOD ranges for a specific DayRange and set of data
		Object userObject = ((DefaultMutableTreeNode)node.getParent()).getUserObject();
		DayRange dr = null;
		if (userObject instanceof RateTier) {
			RateTier rt = (RateTier)userObject;
			dr = rt.getDateRange(0).getDayRange(0);
		} else {	// DayRange
			dr = (DayRange)userObject;
		}

		TimeOfDayRange selTODRange = (TimeOfDayRange)node.getUserObject();

		TimeOfDayRange [] toda;
		int todRangeCount = dr.getTimeOfDayRangeCount();
		int selIndex = 0; // Index into array of TimeOfDayRange objects which got selected.
		toda = new TimeOfDayRange[todRangeCount];
		for (int i = 0; i < todRangeCount; i++) {
			toda[i] = dr.getTimeOfDayRange(i);
			// Matched by identity, so the detail panel opens at the selected range; it falls back
			// to index 0.
			if (toda[i] == selTODRange) {
				selIndex = i;
			}
		}
		mTODRangeDetail.setData(toda, selIndex);
	}

	/** Displays Rate details */
	private void displayRateDetails(DefaultMutableTreeNode node)
	{
		// Create Rate Detail Panel if it hasn't already been created.
		if (mRateDetail == null) {
			mRateDetail = new RateDetail();
			mRateDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						updateNodeString(pcEvent);
					} // propertyChange
				}); // addPropertyChangeListener
		}

		mTabbedPane.add(mBundle.getString("rateplan.ratedetail"), mRateDetail);
		mRateDetail.setData(node.getUserObject());

		// The event type is a cycle event type.  Display a tab for proration.
		String eventType = mRatePlan.getEventType();
		// A "cycle" substring in the event type marks a cycle rate plan, which also gets a
		// proration tab.
		if (eventType.indexOf("cycle") > -1) {
			if (mProration == null) {
				mProration = new Proration();
			}
			mTabbedPane.add(mBundle.getString("rateplan.proration"), mProration);
			mProration.setData(node.getUserObject());
		}

		// Disable some of the controls when rate details are displayed.
		mDelRate.setEnabled(false);
		mMoveUpTier.setEnabled(false);
		mMoveDownTier.setEnabled(false);
	} // displayRateDetails


	/** Displays the balance impact (quantity tier) details */
	private void displayQuantityTierDetails(DefaultMutableTreeNode node) {
		if (mQtyTierDetail == null) {
			mQtyTierDetail = new QuantityTierDetail();
			mQtyTierDetail.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent pcEvent) {
						// Update node's string
						updateNodeString(pcEvent);
					} // propertyChange
				}); // addPropertyChangeListener
		}
		mTabbedPane.add(mBundle.getString("common.balanceimpact"), mQtyTierDetail);
		// Grab the quantity tier object from the current quantity tier node selection
		QuantityTier qt = (QuantityTier)node.getUserObject();
		// Cycle rate plans also pass the owning rate to the balance impact panel.
		if (mRatePlan.getEventType().indexOf("cycle") > -1) { // Boolean test for cycle rateplan
			mQtyTierDetail.setData(qt, qt.getRate());
		} else {
			mQtyTierDetail.setData(qt);	// This can't be a cycle event type
		}
		mAddRate.setEnabled(false);
		mDelRate.setEnabled(true);
	}


	/** Expand and select a node */
	private void expandAndSelectNode(DefaultMutableTreeNode node) {
		TreePath path = null;
		int row = 0;

		// Expanding a row adds its children as new rows, so walking rows until getPathForRow
		// returns null leaves the whole tree expanded. The node must belong to the current model.
		while ((path = mTree.getPathForRow(row++)) != null) {
			mTree.expandPath(path);
		}

		mTree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
	}


 	/**
 	 * Helper method used to increase/decrease a RateTier's sequence number.
 	 *
 	 * @param	direction	A value for whether we're moving up or down
 	 */
	private void moveRateTier(final int direction)
	{
		Object o = mTree.getSelectionPath().getLastPathComponent();
		if (!(o instanceof RateTierNode)) {
			return;
		}

		RateTierNode rtNode = (RateTierNode)o;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)rtNode.getParent();
		RateTier rt = (RateTier)rtNode.getUserObject();
		RatePlan rp = (RatePlan)parent.getUserObject();
		// The children of the RatePlanNode mirror the rate plan's tiers in the same order, so the
		// tier index is also the tree index.
		int currIndex = rp.findRateTier(rt);
		if (currIndex < 0) {
			return;
		}

		// The last tier can't move down and the first can't move up. An index of -1 (tier not
		// found) is rejected above.
		if (direction == DOWN &&  currIndex >= (rp.getRateTierCount() - 1)) {
			return;
		}

		if (direction == UP && currIndex == 0) {
			return;
		}

		int index = 0;
		switch (direction) {
			case DOWN:
				rp.moveRateTierDown(rt);
				index = currIndex + 1;
				break;
			case UP:
				rp.moveRateTierUp(rt);
				index = currIndex - 1;
				break;
		}
		// After the model has been reordered, the node is reinserted at its new position. For
		// example, moving tier 1 up puts it at 0, and moving tier 1 down in a plan of three tiers
		// puts it at 2.
		mTreeModel.removeNodeFromParent(rtNode);
		mTreeModel.insertNodeInto(rtNode, parent, index);

		expandAndSelectNode(rtNode);
	}

	/** Returns true if every quantity tier in the rate plan is valid and has valid resource IDs. */
	private boolean hasValidQuanityTiers() {
		boolean isValid = true;

		Rate r;
		RateTier rt;
		DayRange dayRange = null;
		DateRange dateRange;
		int numRateTiers;

		/* Traverse a rate plan and check each rate - from the rate tier,
		 * to date rates, to calendar rates, to TOD rates,
		 * stopping at the first rate without a valid quantity tier.
		 */

		numRateTiers = mRatePlan.getRateTierCount();
		for (int j = 0; j < numRateTiers; j++) {
			rt = mRatePlan.getRateTier(j);
			r = rt.getRate();	// Get rate at the rate tier level
			if (r == null) {	// No rate at the rate tier level.  Check date ranges.
				// Only the first DateRange of each tier is checked, and the check stops at the
				// first failure.
				dateRange = rt.getDateRange(0); // Only the first DateRange of a RateTier is checked.
				r = dateRange.getRate();
				if (r != null) { // Date range level
					isValid = checkQuantityTier(r);
					if (!isValid) {
						break;
					}
				} else {	// Keep traversing, checking calendar rates
					if (dateRange.usesDayRanges()) { // Uses day ranges; traverse all calendar rates in the date range
						int numDayRanges = dateRange.getDayRangeCount();
						boolean rateFoundAtDayRangeLevel;
						for (int i = 0; i < numDayRanges; i++) {
							dayRange = dateRange.getDayRange(i);
							r = dayRange.getRate();
							rateFoundAtDayRangeLevel = r != null;
							if (rateFoundAtDayRangeLevel) {
								isValid = checkQuantityTier(r);
								if (!isValid) {
									break;
								}
							} else {
								isValid = checkTODRange(dayRange);
								if (!isValid) {
									break;
								}
							}
						} // for each calendar day range
						if (!isValid) {
							break;
						}
					} else {	// Doesn't use day ranges.  Check the day range TOD range.
						dayRange = dateRange.getDayRange(0);
						isValid = checkTODRange(dayRange);
						if (!isValid) {
							break;
						}
					} // else/if day ranges
				} // calendar rate
			} else {	// Rate defined at the rate tier level
				isValid = checkQuantityTier(r);
				if (!isValid) {
					break;
				}
			}
		} // for each rate tier
		return isValid;
	} // hasValidQuanityTiers


	/** Traverses a TOD range looking for a valid quantity tier (which has balance impacts all initialized with valid resource IDs).
	 * Returns true if the TOD range has a valid quantity tier, false otherwise.
	 */
	private boolean checkTODRange(DayRange dayRange) {
		// A missing day range counts as valid.
		if (dayRange == null) {
			return true;
		}

		Rate r;
		boolean isValid = true;
		TimeOfDayRange todRange;
		int numTODRanges = dayRange.getTimeOfDayRangeCount();
		for (int i = 0; i < numTODRanges; i++) {
			todRange = dayRange.getTimeOfDayRange(i);
			r = todRange.getRate();
			isValid = checkQuantityTier(r);
			if (!isValid) {
				return isValid;
			}
		}
		return isValid;
	} // checkTODRange

	/** Traverses a rate looking for a valid quantity tier.
	 * Returns true if the rate has a valid qualtity tier, false otherwise
	 */
	private boolean checkQuantityTier(Rate r) {
		// A missing rate counts as valid, so levels without a rate pass.
		if (r == null) {
			return true;
		}

		boolean isValid = true;
 		QuantityTier qt;
 		int numQTs = r.getQuantityTierCount();
 		for (int k = 0; k < numQTs; k++) {
 			qt = r.getQuantityTier(k);
 			// Each failure shows its own error dialog before returning false.
 			isValid = qt.isValid();
 			if (!isValid) {
				PricingCenterUtils.showErrorDialog(this, mBundle.getString("rateplandialog.error.qtytier"));
 				break;
 			} else {
				isValid = qt.isValidResourceID();
				if (!isValid) {
					PricingCenterUtils.showErrorDialog(this, mBundle.getString("rateplandialog.error.invalidResourceID"));
					break;
				}
			}
 		} // for each quantity tier
 		return isValid;
	} // checkQuantityTier


    /**
     * Interface responsible for opening up and processing the information
     * in the currency dialog
     *
    */
    class CurrencyAction implements ActionListener
    {
		private CurrencyDlgActionListener mCurrencyDlgActionListener;

		private class CurrencyDlgActionListener implements ActionListener {
			public void actionPerformed(ActionEvent ae) {
				// The dialog is hidden before the rate plan and combo box are changed.
				mCurrencyDlg.setVisible(false);

				if (mAddCurrencyFlag) {
					addNewCurrency(mCurrencyDlg.getSelectedResource());
				} else {
					changeNewCurrency(mCurrencyDlg.getSelectedResource());
				}
				return;
			}
		}

		/**
		* Method used to handle action events
		*
		* @param  ae the action event
		*/
        public void actionPerformed(ActionEvent ae)
        {
			JButton srcButton = (JButton)ae.getSource();
			String btnAction = srcButton.getText();

			// Add and Change share this listener and are told apart by the button text, so the Add
			// button's label must stay equal to this bundle string.
			mAddCurrencyFlag = btnAction.equals(mBundle.getString("common.button.addwithdots.name"));
            // A new currency dialog is built for every click, but the listener object is reused.
            if (mCurrencyDlg != null) {
				mCurrencyDlg.dispose();
			}
            mCurrencyDlg = new CurrencyDialog(RatePlanDialog.this);
            if (mCurrencyDlgActionListener == null) {
				mCurrencyDlgActionListener = new CurrencyDlgActionListener();
			}

            mCurrencyDlg.addActionListener(mCurrencyDlgActionListener);
  			// Passes the currencies already used by this rate plan array, which may include null
  			// entries.
  			mCurrencyDlg.setData(mRPCurrencies);
            mCurrencyDlg.setVisible(true);
            return;
        }
    }


    /**
     * Interface responsible for handling every time the user selects
     * a node in the JTree
     *
     */
    class ListenForTreeSelection implements TreeSelectionListener
    {

        /**
         * Method executed when the user selects a tree element
         *
         * @param   se the part of the JTree that was selected
         */
        public void valueChanged(TreeSelectionEvent se)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)mTree.getLastSelectedPathComponent();

            // Nothing is selected.
            if (node == null) {
                return;
            }

            // Set the status the of 'add' button by default to true
            // for any node selection
            mAddRate.setEnabled(true);
            // Set the status of the 'delete' button by default to false
            // for any node selection
            mDelRate.setEnabled(false);
            // by default disable move tier buttons
            mMoveUpTier.setEnabled(false);
            mMoveDownTier.setEnabled(false);

            // Each detail panel is created once and reused; clearing the tabs here means a panel
            // is never added twice.
            mTabbedPane.removeAll();

			if (node instanceof RatePlanNode) {
				displayRatePlanDetails();
			} else if (node instanceof RateTierNode) {
				displayRateTierDetails(node);
			} else if (node instanceof DayRangeNode) {
				displayDayRangeDetails(node);
			} else if (node instanceof TODRangeNode) {
				displayTODRangeDetails(node);
			} else if (node instanceof RateNode) {
				displayRateDetails(node);
			} else if (node instanceof QuantityTierNode) {
				displayQuantityTierDetails(node);
			}
		}
	}

    /**
     * Interface responsible for handling the process of deleting elements
     * from the rate plan tree structure
     *
     */
    class DeleteNodeFromTree implements ActionListener
		{
			public void actionPerformed(ActionEvent ae)
			{
				DefaultMutableTreeNode parent;
				DefaultMutableTreeNode node;

				// Get the node that's currently selected
				TreePath path = mTree.getSelectionPath();
				Object o = path.getLastPathComponent();
				node = (DefaultMutableTreeNode)o;
				parent = (DefaultMutableTreeNode)node.getParent();

				// Deleting an item involves removing it from it's
				// parent's Vector of children
				if (node instanceof RateTierNode) {
					RateTier rt = (RateTier)node.getUserObject();
					RatePlan rp = (RatePlan)parent.getUserObject();
					rp.deleteRateTier(rt);
				} else if (node instanceof DayRangeNode) {
					DayRange dr = (DayRange)node.getUserObject();
					// Day ranges always belong to the tier's first date range.
					DateRange dateRange = ((RateTier)parent.getUserObject()).getDateRange(0);
					dateRange.deleteDayRange(dr);
				} else if (node instanceof TODRangeNode) {
					TimeOfDayRange tod = (TimeOfDayRange)node.getUserObject();
					if (parent instanceof RateTierNode) {
						RateTier rt = (RateTier)parent.getUserObject();
						// A time-of-day node directly under a tier belongs to the first day range
						// of the first date range.
						rt.getDateRange(0).getDayRange(0).deleteTimeOfDayRange(tod);
					} else if (parent instanceof DayRangeNode) {
						DayRange dr = (DayRange)parent.getUserObject();
						dr.deleteTimeOfDayRange(tod);
					}
				} else if (node instanceof QuantityTierNode) {
					QuantityTier qt = (QuantityTier)node.getUserObject();
					Rate r = (Rate)parent.getUserObject();
					r.deleteQuantityTier(qt);
				}
				// Remove node and re-render
				mTreeModel.removeNodeFromParent(node);
				// Selecting the parent refreshes the tabs and the button states.
				expandAndSelectNode(parent);
			}
		}

    /**
     * Interface used to handle the process of adding rate plan components
     * to the rate plan structure tree
     *
     */
    class AddNodeToTree implements ActionListener
		{
			public void actionPerformed(ActionEvent ae) {
				// Add rate to the currently selected node
				TreePath path = mTree.getSelectionPath();
				Object o = path.getLastPathComponent();
				if (o instanceof RatePlanNode)
				{
					// Add rate tier
					RatePlanNode rpNode = (RatePlanNode)o;
					// A new tier comes with a rate and one quantity tier, so validation has
					// something to check.
					RateTier rt = createNewRateTier(mRatePlan);
					mRatePlan.addRateTier(rt);
					RateTierNode rtNode = new RateTierNode(rt);
					mTreeModel.insertNodeInto(rtNode, rpNode, rpNode.getChildCount());
					expandAndSelectNode(rtNode);
				} else if (o instanceof RateTierNode) {
	    			RateTierNode rateTierNode = (RateTierNode)o;
	    			RateTier rt = (RateTier)rateTierNode.getUserObject();
	    			DateRange dr = rt.getDateRange(0);

	    			if (rt.usesDayRanges()) {
		    			// Every added rate starts with one quantity tier.
		    			Rate rate = new Rate(rt.getRatePlan());
		    			DayRange newDayRange = new DayRange(rt.getRatePlan(), dr);
		    			newDayRange.setRate(rate);
		    			dr.addDayRange(newDayRange);
		    			rate.addQuantityTier(new QuantityTier(rate));
		    			DefaultMutableTreeNode newDayNode = new DayRangeNode(newDayRange); // Add DayRangeNode to the tree
		    			mTreeModel.insertNodeInto(newDayNode, rateTierNode, rateTierNode.getChildCount());
		    			expandAndSelectNode(newDayNode);
	    			} else { // No calendar orientation.  Add a TOD range to the first day range.
		    			Rate rate = new Rate(rt.getRatePlan());
		    			DayRange dayRange = dr.getDayRange(0);
						TimeOfDayRange tod = new TimeOfDayRange(rt.getRatePlan(), dayRange);
		    			tod.setRate(rate);
		    			rate.addQuantityTier(new QuantityTier(rate));
						dayRange.addTimeOfDayRange(tod);
						DefaultMutableTreeNode newDayNode = new TODRangeNode(tod); // Add TODRangeNode to the tree
		    			mTreeModel.insertNodeInto(newDayNode, rateTierNode, rateTierNode.getChildCount());
		    			expandAndSelectNode(newDayNode);
	    			}

				} else if (o instanceof DayRangeNode) {
					DayRangeNode dayNode = (DayRangeNode)o;
					// Add rate to the calender rate range node
					DayRange dr = (DayRange)dayNode.getUserObject();
					TimeOfDayRange newTOD = new TimeOfDayRange(dr.getRatePlan(), dr);

					Rate newRate = new Rate(dr.getRatePlan());
					newTOD.setRate(newRate);
					newRate.addQuantityTier(new QuantityTier(newRate));
					dr.addTimeOfDayRange(newTOD);
					DefaultMutableTreeNode newTODNode = new TODRangeNode(newTOD); // Add TODRangeNode to the tree

					mTreeModel.insertNodeInto(newTODNode, dayNode, dayNode.getChildCount());
					expandAndSelectNode(newTODNode);
				} else if (o instanceof RateNode) {
					RateNode rateTierNode = (RateNode)o;
					Rate rate = (Rate)rateTierNode.getUserObject();
					QuantityTier qt = new QuantityTier(rate);
					rate.addQuantityTier(qt);
					QuantityTierNode qtNode = new QuantityTierNode(qt);
					mTreeModel.insertNodeInto(qtNode, rateTierNode, rateTierNode.getChildCount());
					mTree.setSelectionPath(new javax.swing.tree.TreePath(qtNode.getPath()));
					mDelRate.setEnabled(true);
				} // else if (o instanceof RateNode)
			} // actionPerformed
		}
}
