/*
 * Edits one pricing plan and its plan transition in a five-tab dialog: attributes, track balances,
 * transitions, generation changes and prohibited discounts. setData loads a Plan, optionally as a
 * working copy, and then any PlanTransition specs. Tab switches push the current plan into the
 * panels when they are shown. The OK and Apply buttons validate the panels, copy attribute edits
 * into the plan, and fire changed, cloned or applied events for the plan and its transition.
 * mGenerationChangesLoaded decides which panel's transition counts as current.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterTabbedDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanTransition;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlanDialog extends PricingCenterTabbedDialog
{
    /**
     * Tab indexes follow the order in which initDialog adds the tabs, so setEnabledAt and
     * getSelectedTab depend on that order.
     */
    private static final int ATTRIBUTE_TAB = 0;
    private static final int CREDIT_LIMIT_TAB = 1;
    private static final int TRANSITION_TAB = 2;
    private static final int GENERATION_CHANGE_TAB = 3;
    private static final int PROHIBITED_DISCOUNTS_TAB = 4;
    private PlanAttributesPanel mAttributesPanel;
    private TrackBalancesPanel mTrackBalancesPanel;
    private PlanTransitionPanel mTransitionPanel;
	private GenerationChangePanel mGenerationChangePanel;
    
	private DiscountsProhibitedByPlan discountsProhibitedByPlan;
	
    private ResourceBundle mBundle;
    
    /**
     * mPlan is the instance the panels edit. mOriginalPlan is set only by clonePlan and holds the
     * instance it was copied from; when it is non-null, OK fires a clone event instead of a change
     * event. The two transition fields follow the same rule.
     */
    private Plan mPlan;
    private Plan mOriginalPlan;
    private PlanTransition mTransition;
    private PlanTransition mOriginalTransition;
    
    /**
     * Set once the generation change panel has been filled. It is cleared by recycle and by a plan
     * rename, and while it is true OK and Apply take the transition from that panel.
     */
    private boolean mGenerationChangesLoaded;

    public PlanDialog(JFrame parent) {
        this(parent, null);
    }

    public PlanDialog(JFrame parent, String title)  {        
        super(parent, title);
        initDialog();
        pack();
    }

    public PlanDialog(Dialog parent) {
        this(parent, null);
    }

    public PlanDialog(Dialog parent, String title) {        
        super(parent, title);
        initDialog();
        pack();
    }

    @Override
    public void recycle()
    {        
    	// mPlan is left in place here; each setData path replaces it before use.
    	mGenerationChangesLoaded = false;
        setTitle("");
        mAttributesPanel.recycle();
        mTrackBalancesPanel.recycle();
        mTransitionPanel.recycle();
        
        mOriginalPlan = null;
        mTransition = null;
        mOriginalTransition = null;
    }
    
    @Override
    public void setData(Object obj, boolean cloneObject)
    {
        recycle();
		
        if (obj == null || (obj instanceof Plan) == false) {
            return;
        }

        recycle();
        mPlan = (Plan) obj;
		
		// With the clone flag, edits go to a copy and the passed plan stays untouched until OK or
		// Apply fires its events.
		if (cloneObject) clonePlan();

		loadPlanData();
		
		// A new plan starts dirty, so OK fires an event for it even without edits; an existing
		// plan starts clean.
		mPlan.setDirty(mPlan.isNew());
    }
    
    @Override
    public void setData(PricingObjectSpec[] pricingObjSpecs)
    {
		// Order matters: a Plan spec calls recycle, which clears mTransition, so a PlanTransition
		// spec must come after the plan spec or it is lost.
		for (PricingObjectSpec spec : pricingObjSpecs) {
			Object obj = spec.getPricingObject();
			
			if (obj instanceof Plan) {				
				setData(obj, spec.getCloneFlag());
			} else if (obj instanceof PlanTransition) {
				loadTransitions((PlanTransition)obj, spec.getCloneFlag());
			}
		}
    }

    public void setReadOnlyData(Object obj)
    {
        recycle();
		
        if (obj == null || (obj instanceof Plan) == false) {
            return;
        }

        mPlan = (Plan) obj;
		loadPlanData();
		
		// Credit limit, transition and generation change tabs are disabled and attributes become
		// read-only, while the prohibited discounts tab stays selectable.
		setEnabledAt(CREDIT_LIMIT_TAB, false);
        setEnabledAt(TRANSITION_TAB, false);
		setEnabledAt(GENERATION_CHANGE_TAB, false);
        setOkButtonEnable(false);
        setApplyButtonEnable(false);
        mAttributesPanel.setReadOnly(true);
    }
    
	/**
	 * Returns the whole mTransition, not a single entry, when any of its transitions has the given
	 * primary service; for example, with entries for services A and B, "B" returns mTransition and
	 * "C" returns null.
	 */
	public PlanTransition getTransitionsForType(String serviceType) {
		if (serviceType == null || mTransition == null) return null;

		int size = mTransition.getTransitionCount();
		
		for (int count = 0; count < size; count++) {				
			if (serviceType.equals(mTransition.getTransition(count).getPrimaryService())) {
				return mTransition;
			}
		}
		
		return null;
	}
	
	private void loadPlanData()
    {    
    	mAttributesPanel.setData(mPlan);
		mTrackBalancesPanel.setData(mPlan);
		
		updateTitle();
		// Every load starts the user on the attributes tab.
		setSelectedTab(ATTRIBUTE_TAB);
	}

    private void initDialog() 
    {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        
        mAttributesPanel = new PlanAttributesPanel();
        addTab(mAttributesPanel, mBundle.getString("plan.attributes"), null);
        
        mTrackBalancesPanel = new TrackBalancesPanel();
        addTab(mTrackBalancesPanel, mBundle.getString("plan.trackbalances"), null);
        
        mTransitionPanel = new PlanTransitionPanel();
        addTab(mTransitionPanel, mBundle.getString("depend.transition"), null);

		mGenerationChangePanel = new GenerationChangePanel();
		addTab(mGenerationChangePanel, mBundle.getString("generation.change.lable"), null);

		discountsProhibitedByPlan = new DiscountsProhibitedByPlan();
		addTab(discountsProhibitedByPlan, mBundle.getString("discount.prohibited.label"), null);
        
        addTabChangeListener(new TabChangeListener());
        
		// Button index 1 is the OK button and index 4 is Apply. A duplicate plan name shows an
		// error and moves focus to the name field instead of processing.
		setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (mAttributesPanel.isDuplicateName()) {
					PricingCenterUtils.showErrorDialog(PlanDialog.this,
						PlanDialog.this.mBundle.getString("plan.err.duplicatename"));
					PlanDialog.this.mAttributesPanel.mName.requestFocusInWindow();		
				} else {                                     			
					processOkAction();
				}
            }
        });
        
		setButtonListener(4, new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
                if (mAttributesPanel.isDuplicateName()) {
					PricingCenterUtils.showErrorDialog(PlanDialog.this,
						PlanDialog.this.mBundle.getString("plan.err.duplicatename"));
					PlanDialog.this.mAttributesPanel.mName.requestFocusInWindow();
				} else {				
                	processApplyAction();
                }
            }
        });
    }
    
    private void processOkAction() 
    {
        // If any check fails, the method returns: nothing is fired and the dialog stays open.
        if (mAttributesPanel.isValidName() == false) {
            return;
        }                
        
        if (mTrackBalancesPanel.isDataValid() == false) {
            return;
        }
		
        if (mTransitionPanel.isValidDate() == false) {
            return;
        }
		        
        mAttributesPanel.updateBusinessObject();
        
		// A dirty working copy fires a clone event; a plan edited in place fires a change event.
		if (mPlan.isDirty()) {
            if (mOriginalPlan != null) {
                fireObjectCloned(mPlan);				
            } else {
                fireObjectChanged(mPlan);
            }
        }
				
		// Once the generation change tab has been loaded it holds the current transitions
		 if(mTransition != null && mGenerationChangesLoaded){
			mTransition = mGenerationChangePanel.getPlanTransition(); 
		 } else {
			mTransition = mTransitionPanel.getPlanTransition();
		 }
		
		// The plan may have been renamed after the transition was loaded, so the transition is
		// given the current name before its event fires.
		changeTransitionName();
				
		if (mTransition != null && mTransition.isDirty()) {
            if (mOriginalTransition != null) {
                fireObjectCloned(mTransition);
            } else {
                fireObjectChanged(mTransition);
            }
        }
        
        // The dialog hides only after all events have fired.
        setVisible(false);
    }

    private void updateTitle() {
    	String name = mPlan.getName();
		// An empty name is replaced by the no-name label and filled in as argument {0} of the
		// plan.title pattern.
		name = name.equals("") ? mBundle.getString("common.label.noname") : name;

		Object obj[] = {name};
		String titlePattern = mBundle.getString("plan.title");
		setTitle(MessageFormat.format(titlePattern, obj));
	}
    private void processApplyAction() 
    {
    
		// Unlike OK, the current transition is picked before validation, so a failed check still
		// leaves mTransition updated.
		if(mTransition != null && mGenerationChangesLoaded){
			mTransition = mGenerationChangePanel.getPlanTransition(); 
		} else {
			mTransition = mTransitionPanel.getPlanTransition();
		}
        if (mAttributesPanel.isValidName() == false) {
            return;
        }
        if (mTrackBalancesPanel.isDataValid() == false) {
            return;
        }
        if (mTransitionPanel.isValidDate() == false) {
            return;
        }
        
		mAttributesPanel.updateBusinessObject();

        if (mPlan.isDirty()) {
			// Each Apply makes a fresh copy. The applied instance moves to mOriginalPlan, and the
			// panels are reloaded with the new copy so that editing goes on separately from what
			// listeners received.
			clonePlan();
			mAttributesPanel.setData(mPlan);
			mTrackBalancesPanel.setData(mPlan);
			
			updateTitle(); 
            if (mOriginalPlan.isNew()) {
				fireObjectApplied(mOriginalPlan);
				// The pre-copy instance is now in the tree, so the working copy is no longer new
				// either: a later OK or Apply must not find its own name taken.
				mPlan.setNew(false);
			} else {
				// For an existing plan, listeners get the fresh copy rather than the instance that
				// was just moved to mOriginalPlan.
				fireObjectApplied(mPlan);				
			}
        }
        
        changeTransitionName();
        if (mTransition != null && mTransition.isDirty()) {
			// Apply always fires an applied event for a dirty transition, whether or not it is a
			// copy.
			fireObjectApplied(mTransition);
		}
    }
    
    private void changeTransitionName() {
		if (mTransition != null) {
			String name = mPlan.getName();

			if (!name.equals(mTransition.getPlanName())) {
				mTransition.setPlanName(name);
			}
		}
	}
    
	private void loadTransitions(PlanTransition pt, boolean cloneObject) {
		mTransition = pt;
		
		if (cloneObject) {
			// With the clone flag, the given transition becomes mOriginalTransition and a copy
			// made by the PlanTransition copy constructor is edited.
			PlanTransition ptClone = new PlanTransition(pt);
			mOriginalTransition = pt;
			mTransition = ptClone;
		}
	}
	
	private void clonePlan()
	{
		Plan clonePlan = new Plan();
		// populate fills the blank plan from the working plan; the previous instance is then kept
		// as mOriginalPlan.
		clonePlan.populate(mPlan);

		mOriginalPlan = mPlan;
		mPlan = clonePlan;
	}
				    
	private class TabChangeListener implements ChangeListener {		
		public void stateChanged(ChangeEvent ev) {			
            // If no transition was loaded, the first tab change creates an empty one named after
            // the plan, so the transition and generation panels never get null.
            if (mTransition == null) {
				mTransition = new PlanTransition();
				mTransition.setPlanName(mPlan.getName());
			}
			
            int selectedTab = getSelectedTab();
            
            if (selectedTab == TRANSITION_TAB) {
                // Attribute edits are committed first so that a rename made on the attributes tab
                // reaches the transition.
                mAttributesPanel.updateBusinessObject();
				
				String name = mPlan.getName();                
                
				if (mTransition != null && !name.equals(mTransition.getPlanName())) {
					mTransition.setPlanName(name);
				}	
                mTransitionPanel.setData(mPlan, mTransition);                
            }
            else if (selectedTab == CREDIT_LIMIT_TAB)
            {
                mTrackBalancesPanel.setData(mPlan);
            }
			else if (selectedTab == CREDIT_LIMIT_TAB)
			{
			  mTrackBalancesPanel.setData(mPlan);
			}
			else if (selectedTab == PROHIBITED_DISCOUNTS_TAB)
			{
			  // Prohibited discounts are looked up by plan name only.
			  discountsProhibitedByPlan.setData(mPlan.getName());
			}
			else if (selectedTab == GENERATION_CHANGE_TAB)
		 	{ 
		    mAttributesPanel.updateBusinessObject();
		    
		    String name = mPlan.getName();                
		    
		    // A renamed plan forces the generation change panel to reload
		    if (mTransition != null && !name.equals(mTransition.getPlanName())) {
				mTransition.setPlanName(name);
				mGenerationChangesLoaded = false;				
			}
		    // The panel is filled only once until a rename or recycle, so edits made in it survive
		    // switching between tabs.
		    if(!mGenerationChangesLoaded){
			    mGenerationChangePanel.setData(mPlan, mTransition);
			    mGenerationChangesLoaded = true;
		    }                
		  } 
		}
	} 
}
