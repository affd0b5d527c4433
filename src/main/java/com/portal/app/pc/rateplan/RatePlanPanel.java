package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base class for JPanels that display information
 * about objects in the RatePlan hierarchy.
 *
 */
public abstract class RatePlanPanel extends JPanel
{
	
	/**
	 * Events are fired with a null old value, so PropertyChangeSupport never suppresses them as
	 * unchanged.
	 */
	protected PropertyChangeSupport	mPropChanges = new PropertyChangeSupport(this);
	/**
	 * Field initializers run before subclass constructors, so PricingCenter must exist before any
	 * panel is built, and subclass init code can use mBundle.
	 */
	protected ResourceBundle		mBundle = PricingCenter.getInstance().getResourceBundle();
	
	/**
	 * Set the data for this view.
	 * 
	 * @param in_data the object to show
	 */
	public abstract void setData(Object in_data);
	
	/**
	 * @see java.beans.PropertyChangeSupport
	 */
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		mPropChanges.addPropertyChangeListener(l);
	}
	
	/**
	 * @see java.beans.PropertyChangeSupport
	 */
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		mPropChanges.removePropertyChangeListener(l);
	}
	
	/**
	 * Notify about changes to the display name of oc
	 * @param oc the object whose name changed
	 */
	public void fireNameChanged(Object oc)
	{
		mPropChanges.firePropertyChange("name", null, oc);
	}
	
	/**
	 * Notify about changes to the rate plan structure
	 */
	public void fireStructureChanged(Object oc)
	{
		mPropChanges.firePropertyChange("structure", null, oc);
	}
	
	/**
	 * Notify about changes in a current selection
	 */
	public void fireSelectionChanged(Object selection_object)
	{
		mPropChanges.firePropertyChange("selectionchanged", null, selection_object);
	}
	
	
}
