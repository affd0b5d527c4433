/*
 * Swing panel that edits a product's provisioning tag, supplier, validity period, partial-purchase
 * flag and the minimum and maximum purchase and ownership quantities. The constructor builds the
 * controls and their listeners once. setData then binds a Product, reloads both combo lists and
 * copies the product's values into the controls; recycle clears part of that state so the panel
 * can be reused. Some listeners write straight into the bound product: the tag, the supplier, the
 * partial flag, cleared bounds and the epoch start or end date. The owning dialog reads everything
 * else through the getters, usually after isValidDate and isDataValid accept the input. The
 * listeners dereference mProduct, so setData must run before the user touches the panel.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.Constants;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Product;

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

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds no data of its own beyond the controls; the edited values live in the bound Product and in
 * the control states.
 */
public class ProductDetailPanel extends JPanel {
	
	/**
	 * Sentinel date: a product start equal to it means "start immediately" and an end equal to it
	 * means "never end". setData compares against it with equals, and the date getters return it
	 * for those choices.
	 */
	private static final Date EPOCH_DATE = PricingUtils.getEpochDate();
	
	// Top panel holding the provisioning tag and supplier combos.
	private JPanel mTop;
	
	/**
	 * Both combos get a fresh DefaultComboBoxModel on every load, so the models below are replaced
	 * rather than edited.
	 */
	private JComboBox mProvisioningCombo     = new JComboBox();
	private JComboBox mSupplierCombo		 = new JComboBox();
	private DefaultComboBoxModel mSupplierModel;
	private DefaultComboBoxModel mProvisioningModel;
	
	/**
	 * Immediate/StartAt and Never/EndAt form two exclusive pairs, each bound in its own
	 * ButtonGroup in createProductPeriodPanel.
	 */
	private JRadioButton mNeverRadio         = new JRadioButton();
    private JRadioButton mImmediateRadio     = new JRadioButton();
    private JRadioButton mStartAtRadio       = new JRadioButton();
    private JRadioButton mEndAtRadio         = new JRadioButton();
    
    /**
     * Each bound has a "no limit" radio and a "limit" radio in one ButtonGroup; when the "no"
     * radio is selected, the matching getter returns null and ignores the text field.
     */
    private JRadioButton mPurchQtyNoMinRadio    = new JRadioButton();
    private JRadioButton mPurchQtyMinRadio      = new JRadioButton();
    private JRadioButton mPurchQtyNoMaxRadio    = new JRadioButton();
    private JRadioButton mPurchQtyMaxRadio      = new JRadioButton();
    private JRadioButton mOwnShipQtyNoMinRadio   = new JRadioButton();
    private JRadioButton mOwnShipQtyMinRadio     = new JRadioButton();
    private JRadioButton mOwnShipQtyNoMaxRadio   = new JRadioButton();
    private JRadioButton mOwnShipQtyMaxRadio     = new JRadioButton();
	
	/**
	 * Created in createProductPeriodPanel, so they stay null until init has run; they hold the
	 * time part that is merged with the date selectors.
	 */
	private JSpinner mStartTimeSpinner;
	private JSpinner mEndTimeSpinner;
	/**
	 * Date part of the start and end moments, paired with the spinners above.
	 */
	private DateSelector mStartEndDate     = new DateSelector();
	private DateSelector mEndDateEnd       = new DateSelector();
	private JCheckBox mbAllowPartial		 = new JCheckBox();
	
	/**
	 * These values are read only while the paired "limit" radio is selected.
	 */
	private DecimalTextField mPurchQtyMinFld = new DecimalTextField();
	private DecimalTextField mPurchQtyMaxFld = new DecimalTextField();
    private DecimalTextField mOwnShipQtyMinField = new DecimalTextField();
    private DecimalTextField mOwnShipQtyMaxField = new DecimalTextField();
    
    // Listener used to determine the key strokes for text fields.
    private TextComponentListener mPurchQtyMinFldListener;
    /**
     * Assigned inside the panel builders; the has...Changed methods dereference them, so they are
     * usable only after init.
     */
    private TextComponentListener mPurchQtyMaxFldListener;
    private TextComponentListener mOwnShipQtyMinFieldListener;
    private TextComponentListener mOwnShipQtyMaxFieldListener;
	
	private ResourceBundle mBundle;
	/**
	 * Fetched from the active tree view's document on every setData.
	 */
	private ListBucket mBucket;
	private Product mProduct;
	
	/**
	 * Owner window used for the error dialogs shown during validation.
	 */
	private ProductDialog mParent;
	/**
	 * An empty string means no service has been given; loadProvisioningCombo then falls back to
	 * the product's permitted type.
	 */
	private String mService = new String();
	/**
	 * True only after setData has finished copying the product into the controls; recycle sets it
	 * back to false.
	 */
	private boolean mbIsInitialized;
	
	// Boolean used to determine when start datetime has changed.
	private boolean mStartDateTimeChanged;
	// Boolean used to determine when end datetime has changed.
	private boolean mEndDateTimeChanged;
	
	public ProductDetailPanel() {
		
		// The bundle must be loaded before init, because every builder reads its labels from
		// mBundle.
		getResourceBundle();
		init();
	}
	
	/**
	 * Prepares the panel for another product by clearing the flags, emptying the provisioning
	 * combo and resetting the four quantity fields to Constants.BIG_DECIMAL_DEFAULT. Radios, dates
	 * and the supplier list keep their state until the next setData.
	 */
	public void recycle() {
		mbIsInitialized = false;
		mStartDateTimeChanged = false;
	    mEndDateTimeChanged = false;
		mProvisioningCombo.removeAllItems();
		mPurchQtyMaxFld.setValue(Constants.BIG_DECIMAL_DEFAULT);
		mPurchQtyMinFld.setValue(Constants.BIG_DECIMAL_DEFAULT);
        mOwnShipQtyMaxField.setValue(Constants.BIG_DECIMAL_DEFAULT);
        mOwnShipQtyMinField.setValue(Constants.BIG_DECIMAL_DEFAULT);
	}
	
	/**
	 * Fields are assigned first because loadProvisioningCombo reads both mService and mProduct,
	 * and the combos must be loaded before their selection is restored below.
	 */
	public void setData(Product product, String service, ProductDialog parent) {
		
		mProduct = product;
		mService = service;
		mParent = parent;
		
		getListBucket();
		loadProvisioningCombo();
		loadSupplierIds();
		
		// getIndexOf returns -1 when the product's stored tag is missing from the freshly loaded
		// list, and the first entry is chosen instead. On an empty list, setSelectedIndex(0)
		// throws IllegalArgumentException. Either selection fires the combo's ItemListener, which
		// writes the tag back into the product.
		if (((DefaultComboBoxModel)mProvisioningCombo.getModel()).getIndexOf(mProduct.getProvisionTag()) >= 0) {
			mProvisioningCombo.setSelectedItem(mProduct.getProvisionTag());
		}else {
			// Select the first entry as default.
			mProvisioningCombo.setSelectedIndex(0);
		}
		
		// Same rule as the tag: keep the stored supplier if it is listed, otherwise fall back to
		// the first entry, which the supplier listener then writes into the product.
		if (((DefaultComboBoxModel)mSupplierCombo.getModel()).getIndexOf(mProduct.getSupplierID()) >= 0) {
			mSupplierCombo.setSelectedItem(mProduct.getSupplierID());
		}else {
			// Select the first entry as default.
			mSupplierCombo.setSelectedIndex(0);
		}
		
		if (mProduct.isPartialPermitted()) {
			mbAllowPartial.setSelected(true);
		}else {
			mbAllowPartial.setSelected(false);
		}
		
		// Default moment for the disabled date controls, so switching to "at" later shows a
		// sensible prefilled value instead of the spinner's creation time.
		Date listStart = PricingCenterUtils.getDefaultDateWithMidnightOffset(PricingCenter.getInstance().getActiveBucket());
		
		// An epoch start means "immediately". The controls are disabled but still prefilled with
		// listStart; otherwise the stored start fills both the date and the time controls.
		if (mProduct.getStartDate().equals(EPOCH_DATE)) {
			mImmediateRadio.setSelected(true);
			
			// The panel should be disabled if start immediate is selected.
			mStartTimeSpinner.setEnabled(false);
			mStartEndDate.setEnabled(false);
			
			mStartEndDate.setDate(listStart);
			mStartTimeSpinner.setValue(listStart);
		}else {
			mStartAtRadio.setSelected(true);
			mStartTimeSpinner.setValue(mProduct.getStartDate());
			mStartEndDate.setDate(mProduct.getStartDate());
			
			// Panel initial state, enable panel since product have start date.
			mStartTimeSpinner.setEnabled(true);
			mStartEndDate.setEnabled(true);
		}
		
		// Mirrors the start logic: an epoch end selects "never" and prefills the disabled controls
		// with listStart.
		if (mProduct.getEndDate().equals(EPOCH_DATE)) {
			mNeverRadio.setSelected(true);
			
			mEndDateEnd.setEnabled(false);
			mEndTimeSpinner.setEnabled(false);
			
			mEndDateEnd.setDate(listStart);
			mEndTimeSpinner.setValue(listStart);
		}else {
			mEndAtRadio.setSelected(true);
			
			mEndDateEnd.setDate(mProduct.getEndDate());
			mEndTimeSpinner.setValue(mProduct.getEndDate());
			
			mEndDateEnd.setEnabled(true);
			mEndTimeSpinner.setEnabled(true);
			
		}
	    // A null bound means unlimited. The "no" radio is selected and the field is disabled, but
	    // it keeps whatever value it already had, which after recycle is the default.
	    if (mProduct.getPurchaseMin() == null) {
	    	mPurchQtyNoMinRadio.setSelected(true);
	    	mPurchQtyMinFld.setEnabled(false);
	    }else{
	    	mPurchQtyMinRadio.setSelected(true);
	    	mPurchQtyMinFld.setValue(mProduct.getPurchaseMin());
	    	mPurchQtyMinFld.setEnabled(true);
	    }
	    
	    if (mProduct.getPurchaseMax() == null){
	    	mPurchQtyNoMaxRadio.setSelected(true);
	    	mPurchQtyMaxFld.setEnabled(false);
	    }else{
	    	mPurchQtyMaxRadio.setSelected(true);
	    	mPurchQtyMaxFld.setValue(mProduct.getPurchaseMax());
	    	mPurchQtyMaxFld.setEnabled(true);
	    }
	    if (mProduct.getOwnMin() == null){
	    	mOwnShipQtyNoMinRadio.setSelected(true);
        	mOwnShipQtyMinField.setEnabled(false);
	    }else{
	    	mOwnShipQtyMinRadio.setSelected(true);
	    	mOwnShipQtyMinField.setValue(mProduct.getOwnMin());
	    	mOwnShipQtyMinField.setEnabled(true);
	    }

	    if (mProduct.getOwnMax() == null){
	    	mOwnShipQtyNoMaxRadio.setSelected(true);
	    	mOwnShipQtyMaxField.setEnabled(false);
	    }else{
	    	mOwnShipQtyMaxRadio.setSelected(true);
	    	mOwnShipQtyMaxField.setValue(mProduct.getOwnMax());
	    	mOwnShipQtyMaxField.setEnabled(true);
	    }
	    
	    // Set last, so isInitialized reports true only once every control reflects the product.
	    mbIsInitialized = true;
	}
	
	public boolean isInitialized() {
		return mbIsInitialized;
	}
	
	/**
	 * Reports the key listener's change state, which tracks typing in the field, not toggles of
	 * the paired radio buttons.
	 */
	public boolean hasPurchaseQMinChanged() {
		return mPurchQtyMinFldListener.getChangeState();
	}
	
	public boolean hasPurchQMaxChanged() {
		return mPurchQtyMaxFldListener.getChangeState();
	}
	
	public boolean hasOwnQMinChanged() {
		return mOwnShipQtyMinFieldListener.getChangeState();
	}
	
	public boolean hasOwnQMaxChanged() {
		return mOwnShipQtyMaxFieldListener.getChangeState();
	}
	
	/**
	 * Set by any change event from the start spinner or date selector, or by choosing the "at"
	 * radio; cleared only by recycle.
	 */
	public boolean hasStartDateTimeChanged() {
		return mStartDateTimeChanged;
	}
	
	public boolean hasEndDateTimeChanged() {
		return mEndDateTimeChanged;
	}
	
	/**
	 * Returns null for "no minimum"; otherwise it casts the field value to BigDecimal, so the
	 * field must hold a BigDecimal.
	 */
	public BigDecimal getPurchQMin() {
		if (mPurchQtyNoMinRadio.isSelected()) {
			return null;
		}else {
			return (BigDecimal)mPurchQtyMinFld.getValue();
		}
	}
	
	public BigDecimal getPurchQMax() {
		if (mPurchQtyNoMaxRadio.isSelected()) {
			return null;
		}else {
			return (BigDecimal)mPurchQtyMaxFld.getValue();
		}
	}
	
	public BigDecimal getOwnQMin() {
		if (mOwnShipQtyNoMinRadio.isSelected()) {
			return null;
		}else {
			return (BigDecimal)mOwnShipQtyMinField.getValue();
		}
	}
	
	public BigDecimal getOwnQMax() {
		if (mOwnShipQtyNoMaxRadio.isSelected()) {
			return null;
		}else {
			return (BigDecimal)mOwnShipQtyMaxField.getValue();
		}
	}
	
	/**
	 * Reloads only the provisioning list for the new service; the supplier list and the other
	 * controls are left as they are.
	 */
	public void updateServiceChange(String service) {
		
		mService = service;
		loadProvisioningCombo();
	}
	
	public String getService() {
		
		return mService;
	}
	
	/**
	 * "Immediately" maps to the epoch sentinel; otherwise the date from the selector and the time
	 * from the spinner are merged into one Date.
	 */
	public Date getStartDateTime() {
		
		if (mImmediateRadio.isSelected()) {
			return EPOCH_DATE;
		}else {
			return PricingCenterUtils.getMergedDate(mStartEndDate, mStartTimeSpinner);
		}
	}
	
	public Date getEndDateTime() {
		
		// "Never" likewise maps to the epoch sentinel, so callers must treat an epoch end as
		// open-ended.
		if (mNeverRadio.isSelected()) {
			return EPOCH_DATE;
		}else {
			return PricingCenterUtils.getMergedDate(mEndDateEnd, mEndTimeSpinner);
		}
	}
	
	/**
	 * Accepts the period only when PricingCenterUtils.isValidPeriod does. A rejected period shows
	 * the invalid-date dialog. An IllegalArgumentException is logged at level 2 without a dialog
	 * and also counts as invalid.
	 */
	public boolean isValidDate() {
		
		try {
			if (PricingCenterUtils.isValidPeriod(getStartDateTime(), getEndDateTime())) {
				return true;
			}
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("errMessage.invalidDate"));
			return false;
		}catch(IllegalArgumentException iae) {
			PricingCenterUtils.logStackTrace(2, "Dates entered are probably not in the expected format", iae);
			return false;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a dialog, focuses the
	 * offending field and returns false. First each set bound must not be below
	 * Constants.BIG_DECIMAL_DEFAULT. Then each minimum must not exceed its maximum. Then the
	 * purchase bounds must lie inside the ownership bounds.
	 */
	public boolean isDataValid() {
		
		// A null from the getter means "no limit" and skips the check.
		if ((getPurchQMin() != null) && (getPurchQMin().compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.purchMin.invalid"));
			mPurchQtyMinFld.requestFocus();
			return false;
		}
	
		if ((getPurchQMax() != null) && (getPurchQMax().compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.purchMax.invalid"));
			mPurchQtyMaxFld.requestFocus();
			return false;
		}
		
		if ((getOwnQMin() != null) && (getOwnQMin().compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.ownMin.invalid"));
			mOwnShipQtyMinField.requestFocus();
			return false;
		}
		
		if ((getOwnQMax() != null) && (getOwnQMax().compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.ownMax.invalid"));
			mOwnShipQtyMaxField.requestFocus();
			return false;
		}
		
		if ((getPurchQMin() != null) && (getPurchQMax() != null)) {		
			// BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so equal bounds such as
			// 2.0 and 2.00 pass; min 5 with max 3 gives 1 and fails.
			if (getPurchQMin().compareTo(getPurchQMax()) == 1){
				PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.purchMinGreateThanPurchMax"));
				mPurchQtyMinFld.requestFocus();
				return false;
			}
		}
		
		if ((getOwnQMin() != null) && (getOwnQMax() != null)){
			// Same min/max rule for ownership: ownership min 4 with ownership max 2 is rejected
			// and focus goes to the ownership minimum field.
			if (getOwnQMin().compareTo(getOwnQMax()) == 1){
				PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.ownMinGreateThanownMax"));
				mOwnShipQtyMinField.requestFocus();
				return false;
			}
		}

		if ((getOwnQMax() != null) && (getPurchQMax() != null)){
			// Ownership max must be at least the purchase max. With purchase max 10 and ownership
			// max 5, compareTo gives -1 and the error is shown with focus on the purchase max
			// field.
			if (getOwnQMax().compareTo(getPurchQMax()) == -1){
				PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.ownMaxgreaterThanPurchMax"));
				mPurchQtyMaxFld.requestFocus();
				return false;
			}
		}else if ((getPurchQMax() == null) && (getOwnQMax() != null)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.ownMaxgreaterThanPurchMax"));
			mPurchQtyMaxFld.requestFocus();
			return false;
		}
		
		if ((getPurchQMin() != null) && (getOwnQMin() != null)){
			// Purchase min must be at least the ownership min. With purchase min 2 and ownership
			// min 5, compareTo gives -1 and the check fails.
			if (getPurchQMin().compareTo(getOwnQMin()) == -1){
				PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.purchMinGreaterThanOwnMin"));
				mPurchQtyMinFld.requestFocus();
				return false;
			}
		}else if ((getPurchQMin() == null) && (getOwnQMin() != null)){
			PricingCenterUtils.showErrorDialog(mParent, mBundle.getString("productDetail.err.purchMinGreaterThanOwnMin"));
			mPurchQtyMinFld.requestFocus();
			return false;
		}
		
		return true;
	}
	
	
	// Retrieve provisioning via service type.
	private void loadProvisioningCombo() {
		
		// Falls back to the product's permitted type, so mProduct must already be set when the
		// service is empty.
		if (mService.length() == 0) {
			mService = mProduct.getPermitted();
		}
		
		// For "/account" the combo is still loaded but disabled, so the user cannot change the
		// tag.
		if (mService.equals("/account")) {
			mProvisioningCombo.setEnabled(false);
		}else {
			mProvisioningCombo.setEnabled(true);
		}
		
		mProvisioningCombo.removeAllItems();
		// One combo entry per list element, in list order; the list comes from PricingCenterUtils
		// for the current service.
		ArrayList provisionIdList = PricingCenterUtils.getProvisioningList(mService);
		
		if (mProvisioningModel != null) {
			mProvisioningModel = null;
		}
		
		// A DefaultComboBoxModel built from a non-empty array selects its first element, so the
		// combo never shows a blank selection unless the list is empty.
		mProvisioningModel = new DefaultComboBoxModel(provisionIdList.toArray());
		mProvisioningCombo.setModel(mProvisioningModel);
	}
	
	// Load the supplier id list.
	private void loadSupplierIds() {
		// Unlike the provisioning list, the supplier list does not depend on the service.
		ArrayList supplierIdList = PricingCenterUtils.getSupplierIdList();
		
		if (mSupplierModel != null) {
			mSupplierModel = null;
		}
		
		mSupplierModel = new DefaultComboBoxModel(supplierIdList.toArray());
		mSupplierCombo.setModel(mSupplierModel);
	}
	
	private void getResourceBundle() {
		
		mBundle = PricingCenter.getInstance().getResourceBundle();
	}
	
	private void getListBucket() {
		
		// Reads the bucket from the active tree view's document, so a tree view with a document
		// must be active when setData runs.
		mBucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
	}
	
	
	private void init() {
		
		// Stacks the top panel and the three group sections in one column, rows 0 to 3. Each
		// stretches horizontally and gets no extra vertical space because weighty is 0.
		setLayout(new GridBagLayout());
	    
	    mTop = createTopPanel();
	    
	    JPanel productPeriodPanel      = createProductPeriodPanel();
	    JPanel purchaseQuantityPanel   = createPurchaseQuantityPanel();
	    JPanel ownershipQuantityPanel  = createOwnershipQuantityPanel();
	    
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.weighty = 0.0;
	    c.anchor = GridBagConstraints.NORTH;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.insets = new Insets(10, 10, 0, 10);
	    add(mTop, c);
	    
	    c.gridy = 1;
	    // The same Insets object is reused across the adds. This works because GridBagLayout
	    // copies the constraints, insets included, when a component is added. From row 1 on, the
	    // 10-pixel left and right margins stay and the top margin is 0.
	    c.insets.top = 0;
	    add(productPeriodPanel, c);
	    
	    c.gridy = 2;
	    add(purchaseQuantityPanel, c);
	    
	    c.gridy = 3;
	    add(ownershipQuantityPanel, c);
	}
	
	private JPanel createTopPanel() {
		
		 // Two rows of label and combo, with the label right-aligned in column 0 and the combo
		 // left-aligned in column 1.
		 JPanel top = new JPanel();
		    top.setLayout(new GridBagLayout());
		    
		    GridBagConstraints tc = new GridBagConstraints();
		    tc.gridx = 0;
		    tc.gridy = 0;
		    tc.gridwidth = 1;
		    tc.gridheight = 1;
		    tc.weightx = 1.0;
		    tc.insets.bottom = 2;
		    tc.anchor = GridBagConstraints.EAST;
		    tc.fill = GridBagConstraints.VERTICAL;
		    tc.insets.right = 7;
		    top.add(new JLabel(mBundle.getString("productdetail.provisioningtag.lbl")), tc);
		    
		    tc.gridx = 1;
		    tc.anchor = GridBagConstraints.WEST;
		    tc.insets.right = 0;
		    tc.insets.bottom = 2;
		    top.add(mProvisioningCombo, tc);
		    
		    // Acts only on SELECTED events, so the DESELECTED event for the old item does not
		    // write anything. The localized "none" choice is stored in the product as an empty
		    // tag.
		    mProvisioningCombo.addItemListener(new ItemListener() {
		    	public void itemStateChanged(ItemEvent e) {
		    		if (e.getStateChange() == ItemEvent.SELECTED) {
		    			// Get the selected item from the event source.
		    			String tag = (String) ((JComboBox)e.getSource()).getSelectedItem();
		    			
		    			if (tag == mBundle.getString("common.choice.none")) {
		    				mProduct.setProvisionTag("");
		    			}else {
		    				mProduct.setProvisionTag(tag);
		    			}
		    		}
		    	}
		    });
		    
		    tc.gridx = 0;
		    tc.gridy = 1;
		    tc.anchor = GridBagConstraints.EAST;
		    tc.fill = GridBagConstraints.NONE;
		    tc.insets.right = 7;
		    tc.insets.top = 2;
		    top.add(new JLabel(mBundle.getString("productdetail.supplierTaxId.lbl")), tc);
		    
		    tc.gridx = 1;
		    tc.anchor = GridBagConstraints.WEST;
		    tc.insets.right = 0;
		    tc.insets.top = 2;
		    top.add(mSupplierCombo, tc);
		    
		    // Reacts to every item event, but it reads the combo's current selection rather than
		    // the event's item, so the product ends up holding the newly selected id.
		    mSupplierCombo.addItemListener(new ItemListener() {
		    	public void itemStateChanged(ItemEvent e) {
		    		
		    			// Get the selected item from the event source.
		    			String tag = (String) ((JComboBox)e.getSource()).getSelectedItem();
		    			
		    			if (tag == mBundle.getString("common.choice.none")) {
		    				mProduct.setSupplierID("");
		    			}else {
		    				mProduct.setSupplierID(tag);
		    			}
		    		}
		    });
		    
			return top;
	}
	
	/**
	 * The returned panel wraps a titled group with the start section on the left and the end
	 * section on the right.
	 */
	private JPanel createProductPeriodPanel() {
		
		JPanel panel = new JPanel();
	    GroupPanel pPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.productPeriod.title"));
	    
	    // The spinners are created here rather than at declaration, so they exist only after init
	    // has called this builder.
	    mStartTimeSpinner = new JSpinner(new SpinnerDateModel());
	    PricingCenterUtils.setSpinnerTimeFormat(mStartTimeSpinner);
	    
	    mEndTimeSpinner = new JSpinner(new SpinnerDateModel());
	    PricingCenterUtils.setSpinnerTimeFormat(mEndTimeSpinner);
	    
	    panel.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    panel.add(pPanel, c);
	    
	    GroupPanel startPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.start.title"));
	    startPanel.setLayout(new GridBagLayout());
		    
	    mImmediateRadio.setText(mBundle.getString("productdetail.productperiod.startimmediately.radiobutton.lbl"));
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 4;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    startPanel.add(mImmediateRadio, c);
		    
	    mStartAtRadio.setText(mBundle.getString("productdetail.at.lbl"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    startPanel.add(mStartAtRadio, c);
		    
	    c.gridx = 1;
	    c.weightx = 1.0;
	    startPanel.add(mStartTimeSpinner, c);
	    
	    // Any change to the start time, whether from the user or from setValue, marks the start as
	    // changed.
	    mStartTimeSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Spinner state has been changed, thus start date has changed.
				mStartDateTimeChanged = true;
			}
	    });
		    
	    JLabel l = new JLabel(mBundle.getString("productdetail.on.lbl"));
	    c.gridx = 2;
	    c.weightx = 0.0;
	    c.insets.left = 3;
	    c.insets.right = 3;
	    startPanel.add(l, c);
	
	    mStartEndDate.setBorder(null);
	    c.gridx = 3;
	    c.weightx = 1.0;
	    startPanel.add(mStartEndDate, c);
	    
	    mStartEndDate.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Start selector state has changed, thus start date has changed!
				mStartDateTimeChanged = true;
			}
	    	
	    });
	    
	    // The ButtonGroup keeps "immediately" and "at" mutually exclusive.
	    ButtonGroup group1 = new ButtonGroup();
	    group1.add(mImmediateRadio);
	    group1.add(mStartAtRadio);
	    
	    // Choosing "immediately" disables the start controls and writes the epoch start into the
	    // product at once; it does not set the start-changed flag.
	    mImmediateRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mStartTimeSpinner.setEnabled(false);
	    		mStartEndDate.setEnabled(false);
	    		mProduct.setStartDate(EPOCH_DATE);
	    	}
	    });
	    
	    
	    // Choosing "at" only re-enables the controls and flags a change; the product's start date
	    // is not written here, and the dialog reads it later through getStartDateTime.
	    mStartAtRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mStartTimeSpinner.setEnabled(true);
	    		mStartEndDate.setEnabled(true);
	    		mStartDateTimeChanged = true;
	    	}
	    });
	    
	    GroupPanel endPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.end.title"));
	    endPanel.setLayout(new GridBagLayout());
	    
	    mNeverRadio.setText(mBundle.getString("productdetail.productperiod.endnever.radiobutton.lbl"));
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 4;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    endPanel.add(mNeverRadio, c);
		    
	    mEndAtRadio.setText(mBundle.getString("productdetail.at.lbl"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    endPanel.add(mEndAtRadio, c);
		    
	    ButtonGroup group2 = new ButtonGroup();
	    group2.add(mNeverRadio);
	    group2.add(mEndAtRadio);
	    
	    // Choosing "never" writes the epoch end into the product immediately, just as
	    // "immediately" does for the start.
	    mNeverRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mEndTimeSpinner.setEnabled(false);
	    		mEndDateEnd.setEnabled(false);
	    		mProduct.setEndDate(EPOCH_DATE);
	    	}
	    });
	    
	    // The end date is not written here; it is read later through getEndDateTime.
	    mEndAtRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mEndTimeSpinner.setEnabled(true);
	    		mEndDateEnd.setEnabled(true);
	    		mEndDateTimeChanged = true;
	    	}
	    });
	    
	    // c still carries gridy 1 from the "at" radio, so the spinner, label and date selector
	    // share that row.
	    mEndTimeSpinner.setBorder(null);
	    c.gridx = 1;
	    c.weightx = 1.0;
	    endPanel.add(mEndTimeSpinner, c);
	    
	    mEndTimeSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Spinner has changed state, thus end date time has changed!
				mEndDateTimeChanged = true;
			}
	    });
	    
	    l = new JLabel(mBundle.getString("productdetail.on.lbl"));
	    c.gridx = 2;
	    c.weightx = 0.0;
	    c.insets.left = 3;
	    c.insets.right = 3;
	    endPanel.add(l, c);
		    
	    mEndDateEnd.setBorder(null);
	    c.gridx = 3;
	    c.weightx = 1.0;
	    // The insets are reset to 0 after the label because the same constraints object is reused
	    // below for placing the start and end panels.
	    c.insets.left = 0;
	    c.insets.right = 0;
	    endPanel.add(mEndDateEnd, c);
	    
	    mEndDateEnd.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Date selector has changed state, thus end date time has changed
				mEndDateTimeChanged = true;
			}
	    	
	    });
	    
	    // Start and end sections sit side by side in row 0 of the titled period group.
	    pPanel.setLayout(new GridBagLayout());
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    pPanel.add(startPanel, c);
	    
	    c.gridx = 1;
	    c.anchor = GridBagConstraints.EAST;
	    pPanel.add(endPanel, c);	    
	    
		return panel;
	}
	
	/**
	 * The partial checkbox spans two columns in row 0, and the minimum and maximum groups sit side
	 * by side in row 1.
	 */
	private JPanel createPurchaseQuantityPanel() {
		
		JPanel panel = new JPanel();
	    GroupPanel pPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.productQuantity.title"));
	    
	    panel.setLayout(new GridBagLayout());
	    
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    panel.add(pPanel, c);
	    
	    pPanel.setLayout(new GridBagLayout());
	    
	    // Add the check box to allow partial.
	    c.gridwidth = 2;
	    // gridx and gridy are still 0 from the wrapper placement above, which puts the checkbox in
	    // row 0.
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    mbAllowPartial.setText(mBundle.getString("productdetail.allowPartial.checkbox.lbl"));
	    pPanel.add(mbAllowPartial, c);
	    
	    // Writes the checkbox state into the bound product as soon as it is clicked.
	    mbAllowPartial.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (mbAllowPartial.isSelected()) {
					mProduct.setPartialPermitted(true);
				}else {
					mProduct.setPartialPermitted(false);
				}			
			}
	    	
	    });
	    
	    c.gridx = 0;
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    GroupPanel groupPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.minimum.title"));
	    groupPanel.setLayout(new GridBagLayout());
	    pPanel.add(groupPanel, c);
	    
	    c.gridx = 1;
	    GroupPanel maxPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.maximum.title"));
	    maxPanel.setLayout(new GridBagLayout());
	    pPanel.add(maxPanel, c);
	    
	    // Add the no minimum radio button.
	    mPurchQtyNoMinRadio.setText(mBundle.getString("productdetail.radiobutton.noMinimum.lbl"));
	    // Inside each group, the "no minimum" radio takes row 0 across two columns, and the
	    // "minimum" radio plus its field share row 1.
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    groupPanel.add(mPurchQtyNoMinRadio, c);
	    
	    // Add the minimum radio button.
	    mPurchQtyMinRadio.setText(mBundle.getString("productdetail.groupPanel.minimum.title"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    groupPanel.add(mPurchQtyMinRadio, c);
	    
	    ButtonGroup group1 = new ButtonGroup();
	    group1.add(mPurchQtyNoMinRadio);
	    group1.add(mPurchQtyMinRadio);
	    
	    // Selecting "no minimum" disables the field and clears the product's minimum at once.
	    mPurchQtyNoMinRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mPurchQtyMinFld.setEnabled(false);
	    		mProduct.setPurchaseMin(null);
	    	}
	    });
	    
	    // Enabling the minimum also parses the field text into the product's purchase minimum. new
	    // BigDecimal throws NumberFormatException for text it cannot parse, such as an empty
	    // field, and the product is then left unchanged.
	    mPurchQtyMinRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mPurchQtyMinFld.setEnabled(true);
	    		new BigDecimal(mPurchQtyMinFld.getText());
	    		mProduct.setPurchaseMin(new BigDecimal(mPurchQtyMinFld.getText()));
	    	}
	    });
	    
	    c.gridx = 1;
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    groupPanel.add(mPurchQtyMinFld, c);
	    
	    // Add the TextComponentListener to determine if the value has been changed.
	    mPurchQtyMinFld.addKeyListener((mPurchQtyMinFldListener = new TextComponentListener()));
	    
	    // Add the no maximum radio button.
	    mPurchQtyNoMaxRadio.setText(mBundle.getString("productdetail.radiobutton.noMaximum.lbl"));
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    maxPanel.add(mPurchQtyNoMaxRadio, c);
	    
	    // Add the maximum radio button.
	    mPurchQtyMaxRadio.setText(mBundle.getString("productdetail.groupPanel.maximum.title"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    maxPanel.add(mPurchQtyMaxRadio, c);
	    
	    ButtonGroup group2 = new ButtonGroup();
	    group2.add(mPurchQtyMaxRadio);
	    group2.add(mPurchQtyNoMaxRadio);
	    
	    // Clearing the maximum writes null into the product at once, while the field keeps its
	    // text.
	    mPurchQtyNoMaxRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mPurchQtyMaxFld.setEnabled(false);
	    		mProduct.setPurchaseMax(null);
	    	}
	    });
	    
	    // Only enables the field; the value reaches the dialog through getPurchQMax.
	    mPurchQtyMaxRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mPurchQtyMaxFld.setEnabled(true);
	    	}
	    });
	    
	    c.gridx = 1;
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    maxPanel.add(mPurchQtyMaxFld, c);
	    
	    // Add the TextComponentListener to determine the key stroke for the maximum purchase quantity.
	    mPurchQtyMaxFld.addKeyListener((mPurchQtyMaxFldListener = new TextComponentListener()));
	    
		return panel;
	}
	
	/**
	 * Same layout as the purchase section minus the partial checkbox: minimum and maximum groups
	 * side by side in one titled group.
	 */
	private JPanel createOwnershipQuantityPanel() {
		
		JPanel panel = new JPanel();
	    GroupPanel pPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.ownershipQuantity.title"));
	    
	    panel.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    panel.add(pPanel, c);
	    
	    pPanel.setLayout(new GridBagLayout());
	    
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    GroupPanel groupPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.minimum.title"));
	    groupPanel.setLayout(new GridBagLayout());
	    pPanel.add(groupPanel, c);
	    
	    c.gridx = 1;
	    GroupPanel maxPanel = new GroupPanel(mBundle.getString("productdetail.groupPanel.maximum.title"));
	    maxPanel.setLayout(new GridBagLayout());
	    pPanel.add(maxPanel, c);
	    
	    // Add the no minimum radio button.
	    mOwnShipQtyNoMinRadio.setText(mBundle.getString("productdetail.radiobutton.noMinimum.lbl"));
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    groupPanel.add(mOwnShipQtyNoMinRadio, c);
	    
	    // Add the minimum radio button.
	    mOwnShipQtyMinRadio.setText(mBundle.getString("productdetail.groupPanel.minimum.title"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    groupPanel.add(mOwnShipQtyMinRadio, c);
	    
	    ButtonGroup group1 = new ButtonGroup();
	    group1.add(mOwnShipQtyNoMinRadio);
	    group1.add(mOwnShipQtyMinRadio);
	    
	    // "No minimum" clears the ownership minimum in the product immediately.
	    mOwnShipQtyNoMinRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mOwnShipQtyMinField.setEnabled(false);
	    		mProduct.setOwnMin(null);
	    	}
	    });
	    
	    // Only enables the field; the value is read later through getOwnQMin.
	    mOwnShipQtyMinRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mOwnShipQtyMinField.setEnabled(true);
	    	}
	    });
	    
	    c.gridx = 1;
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    groupPanel.add(mOwnShipQtyMinField, c);
	    
	    // Tracks keystrokes for hasOwnQMinChanged.
	    mOwnShipQtyMinField.addKeyListener((mOwnShipQtyMinFieldListener = new TextComponentListener()));
	    
	    // Add the no maximum radio button.
	    mOwnShipQtyNoMaxRadio.setText(mBundle.getString("productdetail.radiobutton.noMaximum.lbl"));
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 2;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.WEST;
	    c.fill = GridBagConstraints.NONE;
	    maxPanel.add(mOwnShipQtyNoMaxRadio, c);
	    
	    // Add the maximum radio button
	    mOwnShipQtyMaxRadio.setText(mBundle.getString("productdetail.groupPanel.maximum.title"));
	    c.gridy = 1;
	    c.gridwidth = 1;
	    c.weightx = 0.0;
	    c.anchor = GridBagConstraints.CENTER;
	    maxPanel.add(mOwnShipQtyMaxRadio, c);
	    
	    ButtonGroup group2 = new ButtonGroup();
	    group2.add(mOwnShipQtyNoMaxRadio);
	    group2.add(mOwnShipQtyMaxRadio);
	    
	    // "No maximum" clears the ownership maximum in the product immediately.
	    mOwnShipQtyNoMaxRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mOwnShipQtyMaxField.setEnabled(false);
	    		mProduct.setOwnMax(null);
	    	}
	    });
	    
	    // Only enables the field; the value is read later through getOwnQMax.
	    mOwnShipQtyMaxRadio.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		mOwnShipQtyMaxField.setEnabled(true);
	    	}
	    });
	    
	    c.gridx = 1;
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    maxPanel.add(mOwnShipQtyMaxField, c);
	    
	    // Tracks keystrokes for hasOwnQMaxChanged.
	    mOwnShipQtyMaxField.addKeyListener((mOwnShipQtyMaxFieldListener = new TextComponentListener()));
		return panel;
	}

}
