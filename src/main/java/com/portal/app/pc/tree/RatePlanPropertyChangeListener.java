package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.RatePlanArray;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a PropertyChangeListener which is responsible for listening
 * for the clone bound property of a RatePlanArray and then setting the
 * RatePlan tree node for that clone.
 */
public class RatePlanPropertyChangeListener implements PropertyChangeListener
{
	/**
	  * <P>
	  * Private constructor
	  * </P>
	  **/
	private RatePlanPropertyChangeListener( )
	{
	}


	/**
	  * <P>
	  * Returns an instance of this object
	  * </P>
	  *
	  * @return RatePlanPropertyChangeListener
	  **/
	public static synchronized RatePlanPropertyChangeListener getInstance()
	{
		// Lazy singleton. The method is synchronized so concurrent first calls cannot build two
		// instances.
		if ( instance == null )
		{
			instance = new RatePlanPropertyChangeListener();
		}

		return instance;
	}
	
	/**
	  * <P>
	  * Listen for the "cloned" property from RatePlanArray.
	  * </P>
	  *
	  * @param pEvent The property change event
	  **/
	public void propertyChange( PropertyChangeEvent pEvent )
	{
		Object obj = null;
		ListTreeView lListTreeView = null;

		//Get the current list tree view
		lListTreeView = PricingCenter.getInstance().getActiveTreeView();
		//Get the current tree
		SnapshotTree snapTree = lListTreeView.getSnapTree();

		String propertyName = pEvent.getPropertyName();

		// Only a "cloned" event carrying a RatePlanArray changes anything. The view is marked
		// dirty before the tree node is set for the clone.
		if ( "cloned".equals( propertyName ) )
		{
			obj = pEvent.getNewValue();

			if ( obj instanceof RatePlanArray )
			{
				RatePlanArray newRatePlanAry = (RatePlanArray)obj;
				lListTreeView.setIsDirty( true );

				snapTree.setRatePlanNode( newRatePlanAry );

			}
		}
		return;
	}

	// For reference to one and only instance of this class
	private static RatePlanPropertyChangeListener instance = null;
}
