/*
 * Shows one discount and its dependency list in a tabbed dialog with general, detail, filter set
 * and restrictions tabs, and reports edits through the fire methods of the parent dialog. setData
 * loads the discount, optionally editing a duplicate, and resets all per-discount state through
 * recycle; a DiscountDependency spec is split into mDiscountMutuallyExclusive, which the
 * restrictions tab edits. The detail, filter set and restrictions tabs are filled lazily on first
 * visit, driven by TabChangeAction. OK and Apply validate the panels, copy their values into the
 * discount and rebuild mDiscountDependency from mDiscountMutuallyExclusive before firing change
 * events.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductFilterSetPanel;
import com.portal.app.pc.utils.PricingCenterTabbedDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DiscountDialog extends PricingCenterTabbedDialog {

	private Discount mDiscount = null;

	/** To hold the original discount when discount cloning is done. */
	private Discount mOriginalDiscount = null;

	private JFrame mFrame = null;

	private ResourceBundle mBundle = null;

	private com.portal.app.pc.discount.DiscountGeneralPanel mGeneralPanel = null;

	private com.portal.app.pc.discount.DiscountDetailPanel mDetailPanel = null;

	private com.portal.app.pc.discount.DiscountRestrictionsPanel mRestrictionPanel = null;

	private ProductFilterSetPanel mFilterSetPanel = null;

	private DiscountDependency mDiscountDependency = null;

	/**
	 * To hold the original discount dependency when discount cloning is done
	 */
	private DiscountDependency mOriginalDiscountDependency = null;

	// Dependencies of this discount shown on the restrictions tab.
	private DiscountDependency mDiscountMutuallyExclusive = null;

	/** Copy of last Discount Information saved */
	private Discount mLastSavedDiscountInfo = null;

	private boolean mReadOnly = false;

	// flag to indicate the the discount restrictions tab has been visited
	private boolean mMutuallyExclusiveTabVisited = false;
	
	//flag to indicate the filter set panel is visited
	private boolean mFilterSetTabVisited = false;

	/**
	 * The tab indices must match the order of the addTab calls in init, where the filter set tab
	 * is added third and the restrictions tab fourth.
	 */
	private static final int DISCOUNT_GENERAL_TAB = 0;

	private static final int DISCOUNT_DETAIL_TAB = 1;

	private static final int DISCOUNT_RESTRICTION_TAB = 3;
	
	private static final int DISCOUNT_FILTER_SET_TAB = 2;

	
	
	public DiscountDialog(final JFrame frame) {
		this(frame, null);
	}

	public DiscountDialog(final JFrame frame, final String title) {
		super(frame, title);
		mFrame = frame;
		init();
	}

	public DiscountDialog(final Dialog owner) {
		super(owner);
		init();
	}

	@Override
	public void recycle() {
		this.setTitle("");
		mGeneralPanel.recycle();
		mDetailPanel.recycle();
		mRestrictionPanel.recycle();

		// Every per-discount field is reset here, so a recycled dialog carries no dependencies,
		// visit flags or snapshots over from the previous discount.
		mDiscountMutuallyExclusive = new DiscountDependency();
		mMutuallyExclusiveTabVisited = false;
		mOriginalDiscount = null;
		mLastSavedDiscountInfo = null;

		mOriginalDiscountDependency = null;
		mDiscountDependency = new DiscountDependency();
		mFilterSetTabVisited = false;
	}

	@Override
	public void setData(final PricingObjectSpec objspecs[]) {

		// recycle runs for each Discount spec and empties the dependency holders, so a
		// DiscountDependency spec only survives if it comes after the Discount spec in the array.
		int size = objspecs.length;
		for (int i = 0; i < size; i++) {
			Object objet = objspecs[i].getPricingObject();
			if (objet instanceof Discount) {
				setData(objet, objspecs[i].getCloneFlag());
			} else if (objet instanceof DiscountDependency) {
				loadDependencies((DiscountDependency)objet, objspecs[i].getCloneFlag());
			}
		}
	}

	@Override
	public void setData(Object pricingObjectType, boolean cloneFlag) {
		setDataModifiable(pricingObjectType, cloneFlag, false);
		// the filter set tab only applies to discount type 603
		super.setEnabledAt(DISCOUNT_FILTER_SET_TAB, mDiscount.getEnumDiscountType() == 603);
	}

	/**
	 * Loads the given discount as a read-only view.
	 */
	public void setReadOnlyData(Object pricingObjectType) {
		setDataModifiable(pricingObjectType, false, true);
	}

	private void setDataModifiable(Object pricingObjectType, boolean cloneFlag, boolean readOnly) {

		if (!(pricingObjectType instanceof Discount))
			return;

		// mDiscount must be assigned before recycle, because the callers and the lines after it
		// read mDiscount rather than the argument.
		mDiscount = (Discount) pricingObjectType;
		recycle();

		setSelectedTab(DISCOUNT_GENERAL_TAB);
		setDialogTitle(mDiscount.getName());

		mReadOnly = readOnly;
		// Read-only disables the detail and restrictions tabs and the OK and Apply buttons, but
		// leaves the general tab and the filter set tab as they were.
		boolean enabled = mReadOnly ? false : true;
		if (cloneFlag) {
			// Edits then go to a duplicate, and the passed discount is kept in mOriginalDiscount,
			// whose non-null value makes OK fire a clone event instead of a change event.
			Discount clonedObject = new Discount();
			clonedObject.duplicate(mDiscount);
			mOriginalDiscount = mDiscount;
			mDiscount = clonedObject;
			cloneLastSavedDiscount();
		}

		// set the enable state of tabs / buttons in this dialog
		setEnabledAt(DISCOUNT_DETAIL_TAB, enabled);
		setEnabledAt(DISCOUNT_RESTRICTION_TAB, enabled);
		setOkButtonEnable(enabled);
		setApplyButtonEnable(enabled);

		if (mReadOnly)
			mGeneralPanel.setReadOnlyData(mDiscount);
		else
			mGeneralPanel.setData(mDiscount);

		// A new discount starts dirty so that OK reports it even without edits, while an existing
		// one starts clean.
		mDiscount.setDirty(mDiscount.isNew());
	}

	private void cloneLastSavedDiscount() {
		// Snapshot of the discount as last saved, taken on clone and after each Apply, and handed
		// to the restrictions panel.
		mLastSavedDiscountInfo = new Discount();
		mLastSavedDiscountInfo.duplicate(mDiscount);
	}

	private void loadDependencies(final DiscountDependency dependencies, final boolean cloneFlag) {

		mDiscountDependency = dependencies;

		if (cloneFlag) {

			// As with the discount, a clone edits a copy and keeps the passed dependency object in
			// mOriginalDiscountDependency.
			DiscountDependency clonedDependencyObject = new DiscountDependency(
					dependencies);
			// remember the original discount dependency object
			mOriginalDiscountDependency = dependencies;
			mDiscountDependency = clonedDependencyObject;
		}

		separateDependencies();
	}

	private void separateDependencies() {

		String discountName = mDiscountDependency.getDiscountName();

		String serviceType = mDiscountDependency.getServiceType();

		// set the new discount name
		mDiscountMutuallyExclusive.setDiscountName(discountName);

		mDiscountMutuallyExclusive.setServiceType(serviceType);

		int iCount = mDiscountDependency.getDependencyCount();

		for (int i = 0; i < iCount; i++) {
			Dependency dependency = mDiscountDependency.getDependency(i);

			dependency.getType();
			mDiscountMutuallyExclusive.addDependency(dependency);
		}

		// reset dirty flag indicating data is not dirty
		mDiscountMutuallyExclusive.setDirty(false);

	}

	/**
	 * override the super class method. Closing is refused when
	 * PricingCenterUtils.canClose does not allow it.
	 */
	@Override
	public void setVisible(boolean bVisible) {
        // Hiding is refused when canClose does not allow it; showing always proceeds.
        if (!bVisible && !PricingCenterUtils.canClose(this)) {
			return;
		}

		if (PricingCenter.getInstance().isSmaccConnected()) {

			// The help owner is this dialog while it is shown and cleared when it is hidden.
			PricingCenter.getInstance().getSmaccContext().setSmaccHelpOwner(
					bVisible ? this : null);
		}
		super.setVisible(bVisible);
	}

	private void updateBusinessObject() {
		mGeneralPanel.updateBusinessObject();
		// The detail panel is only filled on the first visit to its tab, so an unvisited panel
		// holds no values to copy back.
		if (mDetailPanel.hasDataBeenSet())
			mDetailPanel.updateBusinessObject();
	}

	private void init() {

		mBundle = PricingCenter.getInstance().getResourceBundle();

		addTabChangeListener(new TabChangeAction());

		mGeneralPanel = new DiscountGeneralPanel();

		mGeneralPanel.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// A recycle of the general panel also clears the detail panel, so its data is
				// loaded again on the next visit to that tab.
				if (evt.getPropertyName().equals(
						"RECYCLE_DISCOUNT_GENERAL_PANEL")) {
					mDetailPanel.recycle();
				}
			}

		});

		mDetailPanel = new DiscountDetailPanel();

		mRestrictionPanel = new DiscountRestrictionsPanel(2);

		mFilterSetPanel = new ProductFilterSetPanel(2);
		addTab(mGeneralPanel, mBundle.getString("discount.general.title"), null);

		addTab(mDetailPanel, mBundle.getString("discount.detail.title"), null);

		addTab(mFilterSetPanel,
				mBundle.getString("systemfilterset.manager.title"), null);
		
		addTab(mRestrictionPanel, mBundle
				.getString("depend.restrict.tabheader.message"), null);

		// The listener for button id 1 runs the OK path, the one for id 4 the Apply path.
		setButtonListener(1, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				processOkAction();

			}
		});

		setButtonListener(4, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				processApplyAction();

			}
		});

		// Restore the quantity limits from the discount and close the dialog
		setButtonListener(2, new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Puts the discount's stored quantity limits back into the quantity panel,
				// discarding unsaved edits there, before hiding through the overridden setVisible.
				mDetailPanel.getQuantityPanel().setPurchaseMax(mDiscount.getPurchaseMax());

				mDetailPanel.getQuantityPanel().setPurchaseMin(mDiscount.getPurchaseMin());

				mDetailPanel.getQuantityPanel().setOwnershipMin(mDiscount.getOwnMin());

				mDetailPanel.getQuantityPanel().setOwnershipMax(mDiscount.getOwnMax());
				DiscountDialog.this.setVisible(false);	
			}
			
		});
		
		pack();

	}

	private void processOkAction() {

		// On invalid input nothing is fired and the dialog stays open.
		if (!saveBussinessObject())
			return;
		processDependencies();

		// After an Apply, mLastSavedDiscountInfo is set, so a later OK on an edited existing
		// discount takes the clone branch instead of the change branch.
		if (!mDiscount.isDirty()) {

		} else if ((mOriginalDiscount == null) && (mLastSavedDiscountInfo == null)) {
			fireObjectChanged(mDiscount);
		} else {
			fireObjectCloned(mDiscount);
		}

		if (!mDiscountDependency.isDirty()) {

		} else if ((mOriginalDiscountDependency == null)
				&& (mLastSavedDiscountInfo == null)) {
			fireObjectChanged(mDiscountDependency);
		} else
			fireObjectCloned(mDiscountDependency);

		// Both dependency holders are marked clean after reporting, so a repeated OK or Apply
		// without edits fires nothing for them.
		mDiscountDependency.setDirty(false);
		mDiscountMutuallyExclusive.setDirty(false);

		setVisible(false);

	}

	private boolean saveBussinessObject() {
		try {
			if (!mGeneralPanel.isDataValid()) {
				return false;
			}
			if (mDetailPanel.hasDataBeenSet() && !mDetailPanel.isDataValid()) {
				return false;
			}
		} catch (IllegalArgumentException iae) {
			PricingCenterUtils.logStackTrace(2,
					"Data entered is not valid", iae);
			return false;
		}
		updateBusinessObject();
		return true;
	}

	private void processApplyAction() {
		if (!saveBussinessObject())
			return;
		processDependencies();

		// Apply always fires an applied event for a dirty object, whether or not it is a clone,
		// and keeps the dialog open.
		if (!mDiscount.isDirty()) {
		} else
			fireObjectApplied(mDiscount);

		if (!mDiscountDependency.isDirty()) {
		} else
			fireObjectApplied(mDiscountDependency);

		mDiscountDependency.setDirty(false);
		mDiscountMutuallyExclusive.setDirty(false);
		// The new snapshot makes later OK and Apply calls treat this discount as already saved.
		cloneLastSavedDiscount();
	}

	private void processDependencies() {
		// The dependency object is replaced, not edited, so the cloned or loaded original
		// dependency is never modified here.
		mDiscountDependency = new DiscountDependency();
		mDiscountDependency.setDiscountName(mDiscount.getName());
		mDiscountDependency.setServiceType(mDiscountMutuallyExclusive.getServiceType());

		int iCount = mDiscountMutuallyExclusive.getDependencyCount();
		for (int i = 0; i < iCount; i++) {
			Dependency dependency = mDiscountMutuallyExclusive.getDependency(i);
			mDiscountDependency.addDependency(dependency);
		}

		// Update the discount Name
		mDiscountDependency.setDiscountName(mDiscount.getName());
	}

	private void setDialogTitle(String sTitleName) {
		Object bindings[];

		// An empty name is shown as the bundle's no-name label, for example "" gives the
		// common.label.noname text bound into the discount.title.name pattern.
		if (sTitleName.equals("")) {
			sTitleName = mBundle.getString("common.label.noname");
		}
		bindings = new Object[] { sTitleName };
		setTitle(MessageFormat.format(mBundle
				.getString("discount.title.name"), bindings));
	}

	/**
	 * manage the user interaction: switching tabs. The detail tab is only
	 * entered when the general panel is valid and its data is loaded the first
	 * time; the general tab is only entered when the detail panel is valid.
	 */
	class TabChangeAction implements ChangeListener {
		@Override
		public void stateChanged(final ChangeEvent event) {
			// Each branch checks the tab just selected; moving back to the general tab falls into
			// the last branch.
			int nSelectedTab = getSelectedTab();
			if (nSelectedTab == DISCOUNT_RESTRICTION_TAB) {
				// The last-saved snapshot is passed on every visit because Apply can change it
				// while the dialog stays open.
				mRestrictionPanel
						.setLastSavedDiscountInfo(mLastSavedDiscountInfo);
				if (!mMutuallyExclusiveTabVisited) {
					mRestrictionPanel.setData(mDiscount,
							mDiscountMutuallyExclusive);
					mMutuallyExclusiveTabVisited = true;
				}

				// Descriptions are refreshed on every visit so they follow the current discount
				// name.
				mRestrictionPanel.updateDescriptions(mDiscount.getName());
			} else if (nSelectedTab == DISCOUNT_DETAIL_TAB) {
				if (!mGeneralPanel.isDataValid()) {
					// The detail tab cannot be entered while the general panel is invalid.
					setSelectedTab(DISCOUNT_GENERAL_TAB);
				} else {
					if (!mDetailPanel.hasDataBeenSet()) {
						mDetailPanel.setData(mDiscount);
					}
				}
			} else if(nSelectedTab == DISCOUNT_FILTER_SET_TAB){
				
				// The filter set panel is filled once per discount; recycle clears the flag.
				if (!mFilterSetTabVisited){								
					mFilterSetPanel.setData(mDiscount);	
					mFilterSetTabVisited = true;				
				}
				
			}	
				
			else if (!mDetailPanel.isDataValid()) {
				// Leaving the detail tab for the general tab is undone while the detail panel is
				// invalid.
				setSelectedTab(DISCOUNT_DETAIL_TAB);
			}
		}
	}
}
