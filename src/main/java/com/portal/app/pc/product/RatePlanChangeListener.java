package com.portal.app.pc.product;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A class representing a property change listener. This class is a helper for
 * updating the list of rate plans for a usage map.
 */
public class RatePlanChangeListener implements java.beans.PropertyChangeListener
{
	/** The list in which to update the rate plan */
	private JList mList;
	/** The usage map associated with this listener. */
	private UsageMap mUsageMap;

	/**
	 * Creates a new instance of RatePlanChangeListener.
	 *
	 * @param list The list in which to update a rate plan.
	 * @param usageMap The usage map associated with this listener.
	 */
	public RatePlanChangeListener(JList list, UsageMap usageMap)
	{
		mList = list;
		mUsageMap = usageMap;
	}

	/**
	 * This is called by a rate plan when one of its properties change.
	 *
	 * @param event The property changed event.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent event)
	{
		if(mList == null || mUsageMap == null)
		{
			return;
		}

		Object source = event.getNewValue();

		// Only events whose new value is a rate plan are handled. The source of the event is not
		// consulted.
		if(!(source instanceof RatePlanArray))
		{
			return;
		}

		RatePlanArray ratePlan = (RatePlanArray) source;

		int index = mList.getSelectedIndex();

		DefaultListModel model = (DefaultListModel) mList.getModel();

		if("cloned".equals(event.getPropertyName()))
		{
			// A cloned plan replaces the selected entry. Without a selection there is nothing to
			// replace.
			if(index == -1)
			{
				return;
			}

			updateRatePlan(index, ratePlan);
		}
		else if("changed".equals(event.getPropertyName()))
		{
			// A new plan is appended whether or not anything is selected. An existing one needs a
			// selection to replace.
			if(ratePlan.isNew())
			{
				addNewRatePlan(ratePlan);
			}
			else if(index > -1)
			{
				// Replace the selected rate plan in the usage map and the list
				updateRatePlan(index, ratePlan);
			}
		}
	}

	/**
	 * A helper method for adding a new rate plan under a name that is unique
	 * in the list.
	 *
	 * @param ratePlan The new rate plan.
	 */
	private void addNewRatePlan(RatePlanArray ratePlan)
	{
		String name = ratePlan.getName();

		DefaultListModel model = (DefaultListModel) mList.getModel();

		// The name is reformatted until no entry in the list matches, and the plan takes the final
		// name.
		while(model.contains(name))
		{
			name = PricingCenterUtils.formatUniqueName(name, 2);
			ratePlan.setName(name);
		}

		model.addElement(name);

		mUsageMap.addRatePlan(ratePlan);

		// Clearing the new flag makes a later "changed" event for this plan replace its entry
		// instead of appending it again.
		ratePlan.setNew(false);
	}

	/**
	 * A helper method for updating an existing rate plan.
	 *
	 * @param index the index of the rate plan in the list.
	 * @param ratePlan The rate plan being updated.
	 */
	private void updateRatePlan(int index, RatePlanArray ratePlan)
	{
		DefaultListModel model = (DefaultListModel) mList.getModel();

		// The list index is used directly as the usage map index, so the list must stay in the
		// same order as the usage map's rate plans.
		mUsageMap.setRatePlanAt(index, ratePlan);

		model.setElementAt(ratePlan.getName(), index);

		mUsageMap.getProduct().setDirty(true);
	}
}
