/*
 * Handles plan list property changes by marking the active tree view dirty and updating its
 * snapshot tree. A "cloned" event carrying a PlanList resets that list's node, and a "changed"
 * event adds a plan list node under the file root. One shared instance is handed out lazily.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.PlanList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PlanListPropertyChangeListener implements PropertyChangeListener 
{
	
	private static PlanListPropertyChangeListener instance = null;
    
	private PlanListPropertyChangeListener() 
	{
	}

	/**
	 * Synchronized so that concurrent first calls create only one listener.
	 */
	public static synchronized PlanListPropertyChangeListener getInstance() 
	{
	    if (instance == null) 
	    {
	        instance = new PlanListPropertyChangeListener();
	    }
	    return instance;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
    {   
	    ListTreeView mainTreeView = PricingCenter.getInstance().getActiveTreeView();
	    SnapshotTree snapTree = mainTreeView.getSnapTree();
	    
		if ("cloned".equals(evt.getPropertyName()))
		{
			Object newData = evt.getNewValue();
			if (newData instanceof PlanList)
			{
			    PlanList planList = (PlanList)newData;
			    mainTreeView.setIsDirty(true);	    
			    snapTree.setPlanListNode(planList);	
			}
		}
		else if ("changed".equals(evt.getPropertyName()))
	    {
			// Unlike the "cloned" branch, there is no type check here, so the new value must be a
			// PlanList or null.
			PlanList planList = (PlanList) evt.getNewValue();
		    mainTreeView.setIsDirty(true);	    
		    snapTree.addPlanListNode(snapTree.getFileRootNode(),planList);	    
	    }
    }
}
