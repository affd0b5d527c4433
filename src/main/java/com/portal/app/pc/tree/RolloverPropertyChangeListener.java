package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Rollover;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is a PropertyChangeListener which is responsible for listening
 * for the clone bound property of a Rollover and then setting the
 * Rollover tree node for that clone.
 */
public class RolloverPropertyChangeListener implements PropertyChangeListener
{
	/**
	  * <P>
	  * Private constructor
	  * </P>
	  **/
	private RolloverPropertyChangeListener( )
	{
	}


	/**
	  * <P>
	  * Returns an instance of this object
	  * </P>
	  *
	  * @return RolloverPropertyChangeListener
	  **/
	public static synchronized RolloverPropertyChangeListener getInstance()
	{
		// Lazy singleton. The method is synchronized so concurrent first calls cannot build two
		// instances.
		if ( instance == null )
		{
			instance = new RolloverPropertyChangeListener();
		}

		return instance;
	}
	
	/**
	  * <P>
	  * Listen for the "cloned" property from Rollover.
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

		// Only a "cloned" event carrying a Rollover changes anything. The view is marked dirty
		// before the tree node is set for the clone.
		if ( "cloned".equals( propertyName ) )
		{
			obj = pEvent.getNewValue();

			if ( obj instanceof Rollover )
			{
				Rollover newRollover = (Rollover)obj;
				lListTreeView.setIsDirty( true );

				snapTree.setRolloverNode( newRollover );

			}
		}
		return;
	}

	// For reference to one and only instance of this class
	private static RolloverPropertyChangeListener instance = null;
}
