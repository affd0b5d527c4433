/*
 * Reacts only to property change events named "exported", whose new value is a map of change sets.
 * Each change set's node in the tree held by the PricingCenter singleton is moved with
 * moveNonExportedNode. A null map is ignored. One shared listener is handed out by getInstance.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.solution42.intsmacc.db.datamigration.ChangeSet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens for exported change sets and moves their nodes in the change set tree.
 */
public class ExportPropertyChangeListener implements PropertyChangeListener
{
	private static ExportPropertyChangeListener instance;

	private ExportPropertyChangeListener()
	{
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ExportPropertyChangeListener getInstance()
	{
		if ( instance == null )
			instance = new ExportPropertyChangeListener();

		return instance;
	}


	public void propertyChange( PropertyChangeEvent anEvent )
	{
		ChangeSetTree csTree = PricingCenter.getInstance().getChangeSetTree();
		if ("exported".equals(anEvent.getPropertyName()) == false)
		{
			return;
		}
		HashMap changedChangeSets = (HashMap)anEvent.getNewValue();
		if (changedChangeSets == null)
		{
			return;
		}
		Set keys = changedChangeSets.keySet();
		for(Iterator i = keys.iterator(); i.hasNext();)
		{
			// Each key must be an Integer, or the cast throws ClassCastException.
			ChangeSet eachCS = (ChangeSet)changedChangeSets.get((Integer)i.next());
			csTree.moveNonExportedNode(csTree.getChangeSetNodeFor(eachCS),eachCS);
		}
	}
}
