package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pricing.Constants;
import com.portal.pricing.DealCycleData;
import com.portal.pricing.DealDiscount;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class DealDiscountDialog extends DealSpecificationDialog {

	private DealDiscount mDealDiscount = null;
	private DealDiscount mOriginalDealDiscount = null;
	private int mFirstUsage;
	/**
	 * START_IMMEDIATELY and END_NEVER share the value 0. Which one applies depends on whether a
	 * start or an end period is being checked.
	 */
	private int START_IMMEDIATELY = 0;
	private int END_NEVER = 0;
	private int FIRST_USAGE = 1;
	
	public DealDiscountDialog(JFrame parent) {
		this(parent, null);
	}
	
	public DealDiscountDialog(JFrame parent, String title) {
		super(parent, title);
		init();
	}
	
	public DealDiscountDialog(Dialog parent) {
		this(parent, null);
	}
	
	public DealDiscountDialog(Dialog parent, String title) {
		super(parent, title);
		init();
	}
		
	/**
	 * This method clears all of the datacomponents
	 * of the class in anticipation of being reused
	 * to display data.
	 */
	public void recycle() {
		setDealSpecificationTitle("");
		mNameComboBox.removeAllItems();
		mStatusChanged = false;
		
		// reset cycle data
		resetAllCycleData();
		
		mOriginalDealDiscount = null;
	}
	
	/**
	 * Allows a DealDiscount object to be set using a Object
	 * 
	 * @param obj
	 * @param isClone
	 */
	public void setData(Object obj, boolean isClone) {
		if (obj instanceof DealDiscount) {
			setDealDiscountData((DealDiscount) obj, isClone);
		}
	}
	
	/**
	 * Gets the label text for the discount name
	 * 
	 * @return String - the discount name label
	 */
	protected String getNameLabel() {
		return mBundle.getString("dealdiscount.discount.name");
	}
	
	/**
	 * Gets the Quantity textfield component
	 * 
	 * @return JTextField - the quantity textfield component
	 */
	protected JTextField getQuantityTextField() {
		// Every call creates a new five-column field and replaces mQtyField. updateBusinessObject
		// relies on it being an IntegerTextField.
		mQtyField = new IntegerTextField(5);
		return mQtyField;
	}
	
	/**
	 * Gets the dealspecification quantity text
	 * 
	 * @return String - the dealspecification quantity text
	 */
	protected String getQuantityLabel() {
		return mBundle.getString("dealdiscount.discountQty.name");
	}
	
	/**
	 * Gets the first usage value
	 * 
	 * @return int - the first usage value
	 */
	protected int getFirstUsage() {
		return mFirstUsage;
	}
	
	/**
	 * Sets the first usage value
	 * 
	 * @param firstUsage
	 */
	protected void setFirstUsage(int firstUsage) {
		mFirstUsage = firstUsage;
	}
	
	/**
	 * The base class updateUI method
	 */
	protected void updateUI() {
		// set title
		setDealSpecificationTitle(mDealDiscount.getDiscountName());
		
		// need to load the discount component with appropriate items
		loadDiscountComboBox();
		setSpecificationName(mDealDiscount.getDiscountName());
		// Clear the change state after loading the name, so that only edits made by the user are
		// copied back in updateBusinessObject.
		mNameItemListener.setChangeState(false);
		
		setQuantity(mDealDiscount.getQuantity());
		// Clear the change state for the same reason, after setQuantity has filled the field.
		mQtyFieldListener.setChangeState(false);
		
		setDiscountStatus();
		
		// need to populate cycles
		setPurchaseCycleInfo();
		// Each cycle group picks its radio button and end checkbox from the stored offset, unit
		// and first usage.
		setCycleInfo();
		setUsageCycleInfo();
	}
	
	/**
	 * The base class OK action method for processing
	 */
	protected void processOkAction() {
		if (!isDataValid()) {
			return;
		}
		
		updateBusinessObject();
		
		// An unchanged discount fires no event, but the dialog still closes.
		if (mDealDiscount.isDirty()) {
			// if this deal discount is a cloned object, we handle a little differently.
			if (mOriginalDealDiscount != null) {
				fireObjectCloned(mDealDiscount);
			} else {
				fireObjectChanged(mDealDiscount);
			}
		}
		
		setVisible(false);
	}

	/**
	 * Updates the discount dataobject based on what fields have been changed
	 */
	protected void updateBusinessObject() {
		// name 
		if (mNameItemListener.getChangeState()) {
			mDealDiscount.setDiscountName(getSelectedName());
		}
		
		// quantity
		if (mQtyFieldListener.getChangeState()) {
			// Going through the string gives a BigDecimal with scale 0, for example 3 becomes 3.
			Integer qty = (Integer) ((IntegerTextField) mQtyField).getValue();
			mDealDiscount.setQuantity(new BigDecimal(qty.toString()));
		}
		
		// status
		if (mStatusChanged) {
			mDealDiscount.setDiscountStatus(getStatus());
		}
		
		// status flags
		if (mStatusFlagsListener.getChangeState()) {
			int statusFlags = 0;
			// status flags are only kept for status 2
			if (getStatus() == 2) {
				statusFlags = (Integer) mStatusFlags.getValue();
			}
			mDealDiscount.setStatusFlags(statusFlags);
		}
		
		// purchase cycle information
		setPurchaseCycleData();
		
		// cycle information
		setCycleData();
		
		// usage cycle information
		setUsageCycleData();
	}
	
	/**
	 * Gets the selected status
	 * 
	 * @return int - the selected status
	 */
	protected int getStatus() {
		// Index 0 maps to 1 and index 1 maps to 2. Any other index, including -1 for no selection,
		// gives 1.
		int status = 1;
	 	switch(mStatusComboBox.getSelectedIndex()) {
			case 0:
				status = 1;
				break;
			case 1:
				status = 2;
				break;
		} 
	 	
		return status;
	}
	
	/**
	 * Initializes the dialog
	 */
	private void init() {
		mBundle = PricingCenter.getInstance().getResourceBundle();

		setTitle(mBundle.getString("dealspecification.title.name"));
		
		// initialize Dialog
		createUI();
		// Button 1 is OK and button 2 is cancel. OK hides the dialog only when the data is valid.
		setButtonListener(1, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				processOkAction();
			}
		});
		
		setButtonListener(2, new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				DealDiscountDialog.this.fireCancelSelected();
				setVisible(false);
			}
		});
		
		pack();
	}
	
	/**
	 * Sets data for the dialog
	 *
	 * @param dealDiscount
	 * @param isClone
	 */
	private void setDealDiscountData(DealDiscount dealDiscount, boolean isClone) {
		// instanceof is false for null, so a null discount leaves the dialog unchanged.
		if (!(dealDiscount instanceof DealDiscount)) {
			return;
		}
		
		// Recycle before assigning, so a stale original from an earlier clone does not turn a
		// plain edit into a clone.
		recycle();
		mDealDiscount = dealDiscount;
		
		if (isClone) {
			// Edits go to a populated copy, and the caller's object is kept as the original.
			DealDiscount clone = new DealDiscount();
			clone.populate(mDealDiscount);
			mOriginalDealDiscount = mDealDiscount;
			mDealDiscount = clone;
		}
		
		// update ui
		updateUI();

		// set the Dirty flag.  If the object is new, then
		// we need to set it to true to force an update of it
		mDealDiscount.setDirty(mDealDiscount.isNew());
	}
	

	/** 
	 * Loads the dealspecification combobox with appropriate data
	 */
	private void loadDiscountComboBox() {
 	    // get the valid discounts   
 	    ArrayList list = Collections.list(Collections.enumeration(
 	    		PricingCenterUtils.getValidDealDiscountSet(PricingCenter.getInstance().getDiscountSet(), 
  	    									               mDealDiscount.getDeal().getPermitted())));
 	    // Sorting uses the natural ordering of the set elements, so they must be mutually
 	    // comparable.
 	    Collections.sort(list);
       	
       	// A fresh model replaces any earlier items each time updateUI runs.
       	mNameComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
	}
	
	/**
	 * Sets the quantity textfield with appropriate data
	 * based on what is specified in the discount dataobject.
	 */
	private void setQuantity(BigDecimal quantity) {
		// quantity
		if (quantity == null || quantity.equals(Constants.BIG_DECIMAL_DEFAULT)) {
			// A null or default quantity is shown as one and also written back to the discount.
			quantity = Constants.BIG_DECIMAL_ONE;
			mDealDiscount.setQuantity(quantity);
		}
		mQtyField.setText(quantity.toString());
	}
	
	/**
	 * Sets the status combobox and the status flags to the
	 * values stored in the discount dataobject.
	 */
	private void setDiscountStatus() {
		switch(mDealDiscount.getDiscountStatus()) {
		// Status 0 is treated as 1 and stored as 1. Values other than 0, 1 and 2 leave the combo
		// and flags unchanged.
		case 0:
			mDealDiscount.setDiscountStatus(1);
			mStatusComboBox.setSelectedIndex(0);
			mStatusFlags.setText("");
			break;
		case 1:
			mStatusComboBox.setSelectedIndex(0);
			mStatusFlags.setText("");
			break;
		case 2:
			mStatusComboBox.setSelectedIndex(1);
			mStatusFlags.setText(new String(new Integer(mDealDiscount.getStatusFlags()).toString()));
			break;
		}
	}
	
	/**
	 * Sets purchase cycle data 
	 */
	private void setPurchaseCycleData() {
		// start dirty flag involves start listeners
		if (mPurchaseCycle.isStartDirty() || 
            mPurchaseStartCycleListener.getChangeState() || 
            mPurchaseStartUomListener.getChangeState() || 
            mPurchaseStartListener.getChangeState()) {
			
			// start
			mDealDiscount.setPurchaseStartOffset(mPurchaseCycle.getStartOffset());
			mDealDiscount.setPurchaseStartUnit(mPurchaseCycle.getStartUnit());
		}
			
		// firstUsage
		mDealDiscount.setPurchaseFirstUsage(mPurchaseCycle.getFirstUsage());
			
		// end dirty flag involves end listeners
		if (mPurchaseCycle.isEndDirty() || 
				mPurchaseEndCycleListener.getChangeState() ||
				mPurchaseEndUomListener.getChangeState()) {
				// end
				mDealDiscount.setPurchaseEndOffset(mPurchaseCycle.getEndOffset());
				mDealDiscount.setPurchaseEndUnit(mPurchaseCycle.getEndUnit());
			}
	}
	
	/**
	 * Sets cycle data 
	 */
	private void setCycleData() {
		// start dirty flag involves start listeners
		if (mCycle.isStartDirty() || 
            mCycleStartCycleListener.getChangeState() ||
            mCycleStartUomListener.getChangeState() ||
            mCycleStartListener.getChangeState()) {
			// start
			mDealDiscount.setCycleStartOffset(mCycle.getStartOffset());
			mDealDiscount.setCycleStartUnit(mCycle.getStartUnit());
		}
			
		// firstUsage
		mDealDiscount.setCycleFirstUsage(mCycle.getFirstUsage());
			
		// end dirty flag involves end listeners
		if (mCycle.isEndDirty() || 
				mCycleEndCycleListener.getChangeState() ||
				mCycleEndUomListener.getChangeState()) {
				// end
				mDealDiscount.setCycleEndOffset(mCycle.getEndOffset());
				mDealDiscount.setCycleEndUnit(mCycle.getEndUnit());
		}
	}
	
	/**
	 * Sets usagecycle data 
	 */
	private void setUsageCycleData() {
		// start dirty flag involves start listeners
		if (mUsageCycle.isStartDirty() || 
            mUsageStartCycleListener.getChangeState() ||
            mUsageStartUomListener.getChangeState() ||
            mUsageStartListener.getChangeState()) {
				// start
			mDealDiscount.setUsageStartOffset(mUsageCycle.getStartOffset());
			mDealDiscount.setUsageStartUnit(mUsageCycle.getStartUnit());
		}
			
		// firstUsage
		mDealDiscount.setUsageFirstUsage(mUsageCycle.getFirstUsage());
			
		// end dirty flag involves end listeners
		if (mUsageCycle.isEndDirty() || 
				mUsageEndCycleListener.getChangeState() ||
				mUsageEndUomListener.getChangeState()) {
				// end
				mDealDiscount.setUsageEndOffset(mUsageCycle.getEndOffset());
				mDealDiscount.setUsageEndUnit(mUsageCycle.getEndUnit());
		}
	}
	
	/**
	 * Sets the values for the cycle frequency of 
	 * the discount on this dialog.
	 */
	private void setPurchaseCycleInfo() {
		// purchase
		int type = DealCycleData.isValidCyclePeriod(mDealDiscount.getPurchaseStartOffset(), 
				   									mDealDiscount.getPurchaseStartUnit(),
				   									mDealDiscount.getPurchaseFirstUsage());
		// A start period of type 0 starts immediately, type 1 starts on first usage, and anything
		// else is shown as a relative offset and unit.
		if (type == START_IMMEDIATELY) {
			mPurchaseStartRB.setSelected(true);
		} else if (type == FIRST_USAGE) {
			mPurchaseFirstRB.setSelected(true);
		} else {
			mPurchaseRelativeRB.setSelected(true);
			setCyclePeriod(mDealDiscount.getPurchaseStartOffset(), 
					   	   mDealDiscount.getPurchaseStartUnit(),
					   	   mPurchaseStartCycleTF,
					       mPurchaseStartUomComboBox);			
		}
		
		// endperiod
		type = DealCycleData.isValidCyclePeriod(mDealDiscount.getPurchaseEndOffset(), 
						                        mDealDiscount.getPurchaseEndUnit(),
						                        0);
		// The end check passes 0 for first usage. A result of 0 means the period never ends.
		if (type == END_NEVER) {
			mPurchaseEndCB.setSelected(true);
		} else {
			mPurchaseEndCB.setSelected(false);
			setCyclePeriod(mDealDiscount.getPurchaseEndOffset(), 
					   	   mDealDiscount.getPurchaseEndUnit(),
					   	   mPurchaseEndCycleTF,
					       mPurchaseEndUomComboBox);
		}
	}

	/**
	 * Sets the values for the cycle frequency of 
	 * discount on this dialog.
	 */
	private void setCycleInfo() {
		// cycle
		int type = DealCycleData.isValidCyclePeriod(mDealDiscount.getCycleStartOffset(), 
             									     mDealDiscount.getCycleStartUnit(),
                                                     mDealDiscount.getCycleFirstUsage()); 
 
		if (type == START_IMMEDIATELY) {
			mCycleStartRB.setSelected(true);
		} else if (type == FIRST_USAGE) {
			mCycleFirstRB.setSelected(true);
		} else {
			mCycleRelativeRB.setSelected(true);
			setCyclePeriod(mDealDiscount.getCycleStartOffset(), 
						   mDealDiscount.getCycleStartUnit(),
						   mCycleStartCycleTF,
						   mCycleStartUomComboBox);			
		}
		
		// endperiod
		type = DealCycleData.isValidCyclePeriod(mDealDiscount.getCycleEndOffset(), 
						                        mDealDiscount.getCycleEndUnit(),
						                        0);
		if (type == END_NEVER) {
			mCycleEndCB.setSelected(true);
		} else {
			mCycleEndCB.setSelected(false);
			setCyclePeriod(mDealDiscount.getCycleEndOffset(), 
						   mDealDiscount.getCycleEndUnit(),
						   mCycleEndCycleTF,
						   mCycleEndUomComboBox);
		}
	}
	
	/**
	 * Sets the values for the cycle frequency of 
	 * discount on this dialog.
	 */
	private void setUsageCycleInfo() {
		// usage
		int type = DealCycleData.isValidCyclePeriod(mDealDiscount.getUsageStartOffset(), 
							                         mDealDiscount.getUsageStartUnit(),
							                         mDealDiscount.getUsageFirstUsage());
		if (type == START_IMMEDIATELY) {
			mUsageStartRB.setSelected(true);
		} else if (type == FIRST_USAGE) {
			mUsageFirstRB.setSelected(true);
		} else {
			mUsageRelativeRB.setSelected(true);
			setCyclePeriod(mDealDiscount.getUsageStartOffset(), 
					       mDealDiscount.getUsageStartUnit(),
					       mUsageStartCycleTF,
					       mUsageStartUomComboBox);		
		}
		
		// endperiod
		type = DealCycleData.isValidCyclePeriod(mDealDiscount.getUsageEndOffset(), 
						                        mDealDiscount.getUsageEndUnit(),
						                        0);
		if (type == END_NEVER) {
			mUsageEndCB.setSelected(true);
		} else {
			mUsageEndCB.setSelected(false);
			setCyclePeriod(mDealDiscount.getUsageEndOffset(), 
					   	   mDealDiscount.getUsageEndUnit(),
					   	   mUsageEndCycleTF,
					       mUsageEndUomComboBox);
		}
	}
}
