/*
 * Shows a Deal in a tabbed dialog, together with its prerequisite and mutually exclusive
 * dependencies, its transitions and its best-pricing record, and lets the user view or edit them.
 * setData routes each incoming pricing object by its runtime type, and TabChangeListener fills
 * each relationship tab the first time it is opened. OK and Apply validate the input, copy the
 * panel edits back into the business objects and then fire changed, cloned or applied events for
 * each dirty object. Because loading a Deal calls recycle, which replaces the dependency,
 * transition and best-pricing holders, the Deal spec must come before the other specs, or their
 * loaded data is discarded.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterTabbedDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealTransition;
import com.portal.pricing.Dependency;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class defines a dialog for viewing Deal attributes and relationships.
 * @see com.portal.pricing.Deal
 * @see com.portal.pricing.BestPricing
 * @see com.portal.pricing.DealTransition
 * @see com.portal.pricing.DealDependency
 *
 */

public class DealDialog extends PricingCenterTabbedDialog
{
	/**
	 * Resource bundle of the running PricingCenter, used for tab labels, titles, the default
	 * permitted value and error messages.
	 */
	private ResourceBundle			mBundle;
	private DealAttributesPanel		mAttributesPanel;
	private DealDependenciesPanel	mPrerequisiteDealsPanel;
	private DealDependenciesPanel	mMutuallyExclusiveDealsPanel;
	private DealRelationshipsPanel	mTransitionPanel;
	private BestPricingPanel		mBestDealsPanel;
	/**
	 * mDeal is the object the panels edit; mOriginalDeal holds the caller's object only when
	 * setData was asked to clone, and stays null otherwise.
	 */
	private Deal			  		mDeal;
	private Deal            		mOriginalDeal;
	/**
	 * Same pairing as for the deal: the working object and, when cloned, the caller's instance. A
	 * non-null original makes OK fire a cloned event instead of a changed event.
	 */
	private DealDependency			mDealDependency;
	private	DealDependency			mOriginalDealDependency;
	private DealTransition			mDealTransition;
	private DealTransition			mOriginalDealTransition;
	/**
	 * Working lists split out of mDealDependency: type 1 entries go to the prerequisite holder and
	 * all other entries go to the mutually exclusive holder. processDependencies merges them back
	 * into one object.
	 */
	private DealDependency			mDealPrerequisite;
	private DealDependency			mDealMutuallyExclusive;
	private BestPricing				mBestPricing;
	private BestPricing				mOrginalBestPricing;
	/**
	 * Snapshot of the deal taken on clone and after every Apply. While it is non-null, OK fires
	 * cloned events, and the process methods compare names against it to decide whether to
	 * rebuild.
	 */
	private Deal					mLastSavedDealInfo;
	private boolean					mReadOnly;
	/**
	 * First-visit flags. A panel's setData runs only on the first visit, so returning to a tab
	 * keeps the user's unsaved edits.
	 */
	private boolean 				mPrerequisiteTabVisited;
	private boolean 				mMutuallyExclusiveTabVisited;
	private boolean 				mTransitionTabVisited;
	private boolean					mBestPricingTabVisited;
	/**
	 * These indices must match the order in which init adds the tabs.
	 */
	public static final int			DEAL_ATTRIBUTES_TAB_INDEX		= 0;
	public static final int			PREREQUISITES_TAB_INDEX			= 1;
	public static final int			MUTUALLY_EXCLUSIVE_TAB_INDEX	= 2;
	public static final int			TRANSITIONS_TAB_INDEX			= 3;
	public static final int			BEST_PRICING_TAB_INDEX			= 4;
	
	/**
	* This class implements a default constructor for the DealDialog.
    *
	*/
	
	public DealDialog(JFrame frame)
	{	this(frame, null);
	}
	
	/**
	* This class implements a constructor for the DealDialog.
    *
    * @param frame A reference to the main PricingCenter application frame.
    * @param title A String representing the dialog title.
	*/
	
	public DealDialog(JFrame frame, String title)
	{
		super(frame, title);
		// init builds the tabs and buttons, so it must run after the superclass has created the
		// dialog.
		init();
	}
	
	/**
	* This class implements a constructor for the DealDialog.
    *
    * @param dialog A reference to a modal parent dialog.
	*/
	
	public DealDialog(Dialog dialog)
	{
		super(dialog);
		init();
	}

	/**
	*	Call this method to reuse the same instance of this class as
	*	opposed to creating a new instance.
	*
	*/
	
	@Override
	public void recycle()
	{
		// Fresh holders are created so that dependencies, transitions or pricing from a previously
		// shown deal cannot leak into the next one. mDeal itself is not reset here.
		mDealPrerequisite       = new DealDependency();
		mDealMutuallyExclusive  = new DealDependency();
		mBestPricing     		= new BestPricing();
		mDealTransition  		= new DealTransition();
		mDealDependency  		= new DealDependency();
		mAttributesPanel.recycle();
		mPrerequisiteDealsPanel.recycle();
		mMutuallyExclusiveDealsPanel.recycle();
		mTransitionPanel.recycle();
		
		// This guard skips the best-pricing panel's reset while that panel is null.
		if(mBestDealsPanel != null)
			mBestDealsPanel.recycle();
			
		// With the originals and the snapshot cleared, a later OK fires changed events unless a
		// new clone is requested.
		mOriginalDeal = null;
		mLastSavedDealInfo = null;
		mReadOnly = false;
		mPrerequisiteTabVisited = false;
		mMutuallyExclusiveTabVisited = false;
		mTransitionTabVisited = false;
		mBestPricingTabVisited = false;
		mOriginalDealTransition		= null;
		mOriginalDealDependency 	= null;
		mOrginalBestPricing			= null;
	}
	
	/**
	* This method sets the Deal to be edited in the dialog.
	* @param	 specs	Deal object data that is to be edited.
	*/	
	
	@Override
	public void setData(PricingObjectSpec[] specs)
	{	
		Object pricingObject;

		// Specs whose object matches none of the four types are ignored.
		for(int i = 0; i < specs.length; i++)
		{
			// We check for the type of object received in order to assign
			// that object to the correct inner component.
			pricingObject = specs[i].getPricingObject();
			if(pricingObject instanceof Deal)
				setData(pricingObject, specs[i].getCloneFlag());
			else if(pricingObject instanceof DealDependency)
				loadDependencies((DealDependency)pricingObject, specs[i].getCloneFlag());
			else if(pricingObject instanceof DealTransition)
				loadTransitions((DealTransition)pricingObject, specs[i].getCloneFlag());
			else if(pricingObject instanceof BestPricing)
				loadBestPricing((BestPricing)pricingObject, specs[i].getCloneFlag());
		}
	}
		
	/**
	* This method sets the Deal to be edited in the dialog.
	* @param	 data	Deal object data that is to be edited.
	*/	
	
	@Override
	public void setData(Object data, boolean clone)
	{
		// Loads the deal as editable.
		setDataModifiable(data, clone, false);
	}
	
	/**
	* This method sets the Deal that to be shown but cannot be edited.
	* @param	 data	Deal object data that is meant to be viewed.
	*/
		
	public void setReadOnlyData(Object data)
	{
		setDataModifiable(data, false, true);
	}
	
	private void setDataModifiable(Object data, boolean clone, boolean readOnly)
	{
		boolean enable;
		
		// Non-Deal data is ignored silently, and the dialog keeps its previous state.
		if (!(data instanceof Deal))
			return;
		mDeal = (Deal) data;
		// recycle runs after mDeal is assigned, so it clears only the relationship state and
		// leaves the new deal in place.
		recycle();
		// When cloning, edits go to a copy of the deal, and the snapshot makes OK report the
		// result as cloned.
		if(clone == true)
		{
			cloneDeal();
			cloneLastSavedDeal();
		}
		
		setDealTitle(mDeal.getName());
		
		// An empty permitted value is replaced by the bundle's default account string before the
		// attributes panel shows it.
		if(mDeal.getPermitted().equals(""))
			mDeal.setPermitted(mBundle.getString("deal.account.string"));	
		
		mReadOnly = readOnly;
		// In read-only mode the four relationship tabs and the OK and Apply buttons are disabled,
		// so only the attributes tab can be viewed.
		if (mReadOnly == true)
			enable = false;
		else
			enable = true;
		setEnabledAt(PREREQUISITES_TAB_INDEX, enable);
		setEnabledAt(MUTUALLY_EXCLUSIVE_TAB_INDEX, enable);
		setEnabledAt(TRANSITIONS_TAB_INDEX, enable);
		setEnabledAt(BEST_PRICING_TAB_INDEX, enable);
		setOkButtonEnable(enable);
		setApplyButtonEnable(enable);
		
		if(mReadOnly == true)
			mAttributesPanel.setReadOnlyData(mDeal);
		else
			mAttributesPanel.setData(mDeal);
			
		// Clears leftover edit marks. A new deal stays dirty so that OK reports it, while an
		// existing unedited deal fires no event.
		mDeal.setDirty(mDeal.isNew());
		setSelectedTab(DEAL_ATTRIBUTES_TAB_INDEX);
	}
	
	/**
	 * Copies the caller's deal through populate. Afterwards mDeal is the copy and mOriginalDeal is
	 * the caller's object.
	 */
	private void cloneDeal()
	{
		Deal deal;
		
		deal = new Deal();
		deal.populate(mDeal);
		mOriginalDeal = mDeal;
		mDeal = deal;
	}
	
	/**
	 * Snapshots the current state of mDeal. It is called after cloneDeal, so it copies the copy
	 * and not the caller's object.
	 */
	private void cloneLastSavedDeal()
	{
		mLastSavedDealInfo = new Deal();
		mLastSavedDealInfo.populate(mDeal);
	}
	
	private void loadDependencies(DealDependency dealDependency, boolean clone)
	{
		DealDependency deal;
		
		mDealDependency = dealDependency;
		if(clone == true)
		{
			deal = new DealDependency(dealDependency);
			mOriginalDealDependency = dealDependency;
			mDealDependency = deal;
		}
		// The split runs on the working object, which is the copy when clone is true.
		separateDependencies();
	}
	
	private void separateDependencies()
	{
		int count;
		int i;
		Dependency dependency;
		String dealName = mDealDependency.getDealName();
		String serviceType = mDealDependency.getServiceType();
		mDealPrerequisite.setDealName(dealName);
		mDealPrerequisite.setServiceType(serviceType);
		mDealMutuallyExclusive.setDealName(dealName);
		mDealMutuallyExclusive.setServiceType(serviceType);
		
		// For example, entries with types 1, 2 and 1 send the first and third to the prerequisite
		// holder and the second to the mutually exclusive holder.
		count = mDealDependency.getDependencyCount();
		for(i = 0; i < count; i++)
		{
			dependency = mDealDependency.getDependency(i);
			// Type 1 marks a prerequisite; everything else is mutually exclusive
			if(1 == dependency.getType())
				mDealPrerequisite.addDependency(dependency);
			else	  
				mDealMutuallyExclusive.addDependency(dependency);  	  
		}	
		
		// The split itself is not a user edit. processDependencies relies on these flags to decide
		// whether to rebuild the combined object.
		mDealPrerequisite.setDirty(false);
		mDealMutuallyExclusive.setDirty(false);
	}
	
	private void loadTransitions(DealTransition dealTransition, boolean clone)
	{
		DealTransition deal;
		
		mDealTransition = dealTransition;
		if(clone == true)
		{
			deal = new DealTransition(dealTransition);
			mOriginalDealTransition = dealTransition;
			mDealTransition = deal;
		}
	}
	
	private void loadBestPricing(BestPricing bestPricing, boolean clone)
	{
		BestPricing duplicate;
		
		mBestPricing = bestPricing;
		if(clone == true)
		{
			// BestPricing is copied with duplicate(), while the dependency and transition objects
			// use copy constructors.
			duplicate = mBestPricing.duplicate();
			mOrginalBestPricing = bestPricing;
			mBestPricing = duplicate;
		}
	}
	
	private void init()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
		mAttributesPanel = new DealAttributesPanel(this);
		addTab(mAttributesPanel,  mBundle.getString("deal.attributes"), null);
		mPrerequisiteDealsPanel  = new DealDependenciesPanel(1);
		addTab(mPrerequisiteDealsPanel, mBundle.getString("depend.prereq.label"), null);
		mMutuallyExclusiveDealsPanel  = new DealDependenciesPanel(2);
		addTab(mMutuallyExclusiveDealsPanel, mBundle.getString("depend.mutex.label"), null);
		mTransitionPanel  		 = new DealRelationshipsPanel(3);
		addTab(mTransitionPanel, mBundle.getString("transition.label"), null);
		mBestDealsPanel = new BestPricingPanel();
		// The tabs are added in the order given by the *_TAB_INDEX constants.
		addTab(mBestDealsPanel, mBundle.getString("bestPricing.label"), null);
		// Button types: 1 = OK, 4 = Apply, 2 = Cancel
		setButtonListener(1, new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	processOkAction();
				}
			});
		setButtonListener(4, new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{   processApplyAction();
				}
			});
		setButtonListener(2, new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	setVisible(false);
				}
			});
		// Fills the relationship panels lazily when the user switches tabs.
		addTabChangeListener(new TabChangeListener());
		// pack sizes the dialog after every tab has been added.
		pack();
	}
	
	private void processOkAction()
	{
		try
		{
    		// An IllegalArgumentException thrown during validation is logged and the action stops
    		// with the dialog still open.
    		if(isDealDataValid() == false)
    				return;
    	}
		catch(IllegalArgumentException iae)
		{
			PricingCenterUtils.logStackTrace(2,
											 "Dates entered are probably not in the expected format", iae);
                         return;
		}
    	if(isRelationshipDataValid() == false)
    				return;
		// Attribute edits must reach mDeal first, because the process methods read its current
		// name.
		mAttributesPanel.updateBusinessObject();
		processDependencies();
		processTransitions();
		processBestPricing();
		
		if(mDeal.isDirty() == true)
		{	
			// A changed event fires only when the deal was edited in place and never applied. A
			// clone, or any earlier Apply, makes this a cloned event.
			if((mOriginalDeal == null) && (mLastSavedDealInfo == null))
				fireObjectChanged(mDeal);
			else
				fireObjectCloned(mDeal);
		}
		
		if(mDealDependency.isDirty() == true)
		{
  	  		if((mOriginalDealDependency == null) && (mLastSavedDealInfo == null))
				fireObjectChanged(mDealDependency);
			else
				fireObjectCloned(mDealDependency);
		}
		
		mDealDependency.setDirty(false);
		mDealPrerequisite.setDirty(false);
		mDealMutuallyExclusive.setDirty(false);

		// The transition is marked dirty unconditionally, so the check below always passes and
		// every OK fires a transition event.
		mDealTransition.setDirty(true);
		if(mDealTransition.isDirty() == true)
		{
			if((mOriginalDealTransition == null) && (mLastSavedDealInfo == null))
				fireObjectChanged(mDealTransition);
			else
				fireObjectCloned(mDealTransition);
		}
		
		mDealTransition.setDirty(false);

		if(mBestPricing.isDirty() == true)
		{
			if((mOrginalBestPricing == null) && (mLastSavedDealInfo == null))
				fireObjectChanged(mBestPricing);				
			else		
				fireObjectCloned(mBestPricing);
		}
		
		mBestPricing.setDirty(false);
		// The dialog is hidden only when both validations pass.
		setVisible(false);
	}

	/**
	 * Runs the same validation and merge steps as OK, but fires applied events and leaves the
	 * dialog open.
	 */
	private void processApplyAction()
	{
		try
		{
    		if(isDealDataValid() == false)
    				return;
    	}    	
		catch(IllegalArgumentException iae)
		{
			PricingCenterUtils.logStackTrace(2,
											 "Dates entered are probably not in the expected format", iae);
                         return;
		}
    	if(isRelationshipDataValid() == false)
    				return;
    				
		mAttributesPanel.updateBusinessObject();
		processDependencies();
		processTransitions();
		processBestPricing();
		
		if(mDeal.isDirty() == true)
			fireObjectApplied(mDeal);
		
		if(mDealDependency.isDirty() == true)
			fireObjectApplied(mDealDependency);
			
		mDealDependency.setDirty(false);
		mDealPrerequisite.setDirty(false);
		mDealMutuallyExclusive.setDirty(false);

		mDealTransition.setDirty(true);		
		if(mDealTransition.isDirty() == true)
			fireObjectApplied(mDealTransition);
		
		mDealTransition.setDirty(false);
		
		if(mBestPricing.isDirty() == true)
			fireObjectApplied(mBestPricing);	
				
		mBestPricing.setDirty(false);	
		// The new snapshot makes the next OK or Apply skip rebuilds while the name is unchanged,
		// and makes OK fire cloned events.
		cloneLastSavedDeal();
	}
		
	private void processDependencies()
	{
		Dependency des;
		int count;
		int i;
		
		// Nothing is rebuilt when an applied or cloned snapshot exists, the deal name is unchanged
		// and neither list was edited; the combined object is then marked clean so no event fires.
		if((mLastSavedDealInfo != null) &&
			(mDeal.getName().equals(mLastSavedDealInfo.getName())) &&
			(mDealPrerequisite.isDirty() == false) &&
			(mDealMutuallyExclusive.isDirty() == false))
		{
			mDealDependency.setDirty(false);
			return;
		}			
		// Builds a new combined object from the two lists, keeping the previous service type.
		// mOriginalDealDependency still refers to the earlier instance.
		String serviceType = mDealDependency.getServiceType();
		mDealDependency = new DealDependency();
		mDealDependency.setDealName(mDeal.getName());
		mDealDependency.setServiceType(serviceType);
		
		// Prerequisites are added first, then the mutually exclusive entries.
		count = mDealPrerequisite.getDependencyCount();
		for(i = 0; i < count; i++)
		{	
			des = mDealPrerequisite.getDependency(i);
			mDealDependency.addDependency(des);
		}
		
		count = mDealMutuallyExclusive.getDependencyCount();
		for(i = 0; i < count; i++)
		{	
			des = mDealMutuallyExclusive.getDependency(i);
			mDealDependency.addDependency(des);
		}
		
		mDealDependency.setDealName(mDeal.getName());
	}
	
	private void processTransitions()
	{
		// Same skip rule as for dependencies. Otherwise the deal name is copied in so that a
		// rename reaches the transition.
		if((mLastSavedDealInfo != null) &&
			(mDeal.getName().equals(mLastSavedDealInfo.getName())) &&
			(mDealTransition.isDirty() == false))
		{
			return;
		}
		
		mDealTransition.setDealName(mDeal.getName());
	}
	
	private void processBestPricing()
	{
		// Same skip rule. Otherwise the best-pricing record is pointed at the current deal.
		if((mLastSavedDealInfo != null) &&
			(mDeal.getName().equals(mLastSavedDealInfo.getName())) &&
			(mBestPricing.isDirty() == false))
		{
			return;
		}
	
		mBestPricing.setBaseDeal(mDeal);
	}
	
	private boolean isDealDataValid()
	{
    	// Only the attributes panel's checks are applied here.
    	if(mAttributesPanel.isDataValid() == false)	
			return false;
			
		return true;
	}
    
    // This method determines if the user has inconsistent dependencies, ie mutually exclusive AND prerequisite to the same deal.
    // It will also prompt for error condition if one is found.
    
    private boolean isRelationshipDataValid()
    {	
    	int i;
		int count;
		String dependeeName;
		String message;
		Object []args;
		Dependency dependency;
		Dependency mutualDependency;
		String dependentName;   
    
		// Checks each non-deleted prerequisite against a live mutually exclusive entry with the
		// same dependee name. For example, a prerequisite and an exclusion both on deal X give an
		// error naming X.
		count = mDealPrerequisite.getDependencyCount();
		for(i = 0; i < count; i++)
		{
			dependency = mDealPrerequisite.getDependency(i);

			if(dependency.isDeleted())
				continue;	
			
			dependeeName = dependency.getDependeeName();

			mutualDependency = mDealMutuallyExclusive.getDependencyByDependee(dependeeName);
			
			if((mutualDependency != null) && (!mutualDependency.isDeleted()))
			{	
				dependentName = dependency.getDependentName();
				args = new Object[2];
				args[0] = dependeeName;
				args[1] = dependentName;
				// The message pattern takes the dependee name as {0} and the dependent name as
				// {1}.
				message = MessageFormat.format(mBundle.getString("depend.mutex.prereq.conflict"), args);
				PricingCenterUtils.showErrorDialog(this, message);
				// The check stops at the first conflict and shows only one error dialog.
				return false;
			}      				 				  				
		}
		return true;
   }
    
	private void setDealTitle(String title)
	{
		Object[] args;
		
		// An empty name is shown as the bundle's no-name label.
		if(title.equals(""))
			title = mBundle.getString("common.label.noname");
		args = new Object[1];
		args[0] = (Object)title;
		setTitle(MessageFormat.format(mBundle.getString("deal.title.name"), args));
	}
        
	/**
	 * Loads a relationship panel with its data when its tab is selected. Leaving the attributes
	 * tab is what pushes the attribute edits into mDeal.
	 */
	private class TabChangeListener implements ChangeListener
    {
		public void stateChanged(ChangeEvent e)
		{
			String dealName;
			
			int tab = getSelectedTab();
			
			// Selecting the attributes tab needs no refresh.
			if(tab == DealDialog.DEAL_ATTRIBUTES_TAB_INDEX)
				return;
				
			// Commits the attribute edits first, so that the title and the panel descriptions use
			// the current, possibly renamed, deal name.
			mAttributesPanel.updateBusinessObject();
			dealName = mDeal.getName();
			setDealTitle(mDeal.getName());
			
			if(tab == DealDialog.PREREQUISITES_TAB_INDEX)
			{
				// The snapshot is passed again on every visit, because Apply replaces it.
				mPrerequisiteDealsPanel.setLastSavedDealInfo(mLastSavedDealInfo);
				if(mPrerequisiteTabVisited == false)
				{
					mPrerequisiteDealsPanel.setData(mDeal, mDealPrerequisite);
					mPrerequisiteTabVisited = true;
				}
				// Descriptions are refreshed on every visit, so a rename made since the first
				// visit is reflected.
				mPrerequisiteDealsPanel.updateDescriptions(dealName);
			}
			else if(tab == DealDialog.MUTUALLY_EXCLUSIVE_TAB_INDEX)
			{
				mMutuallyExclusiveDealsPanel.setLastSavedDealInfo(mLastSavedDealInfo);
				if(mMutuallyExclusiveTabVisited == false)
				{
					mMutuallyExclusiveDealsPanel.setData(mDeal, mDealMutuallyExclusive);
					mMutuallyExclusiveTabVisited = true;
				}				
				mMutuallyExclusiveDealsPanel.updateDescriptions(dealName);
			}	
			else if(tab == DealDialog.TRANSITIONS_TAB_INDEX)
			{
				mTransitionPanel.setLastSavedDealInfo(mLastSavedDealInfo);
				if(mTransitionTabVisited == false)
				{
					mTransitionPanel.setData(mDeal, mDealTransition);
					mTransitionTabVisited = true;
				}				
		     	mTransitionPanel.updateDescriptions(dealName);
			}
			else if (tab == DealDialog.BEST_PRICING_TAB_INDEX)
			{
				// While the best-pricing panel is null, selecting its tab does nothing.
				if(mBestDealsPanel == null)
					return;
				mBestDealsPanel.setLastSavedDealInfo(mLastSavedDealInfo);
				if(mBestPricingTabVisited == false)
				{
					mBestDealsPanel.setData(mDeal, mBestPricing);
					mBestPricingTabVisited = true;
				}				
				mBestDealsPanel.updateDescriptions(dealName);
			}
		}
	}
}
