package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * An action used to cascade all open views.
 *
 */
public class CascadeAction extends ACAction 
                           implements PropertyChangeListener
{	
	private Application 		app = null;
	private PricingCenterContext	pcAppContext = null;
/**
 * CascadeAction constructor.
 */
public CascadeAction(String name, Application app)
{
	super(name, app);

	this.app = app;
	pcAppContext = (PricingCenterContext) this.app.getApplicationContext();
	pcAppContext.addViewListener(this);
	
	// Disabled until a view opens.
	setEnabled(false);
}
public void actionPerformed(ActionEvent e)
{
	pcAppContext.getDesktopPane().cascadeAll();
}
/**
 * @param pce java.beans.PropertyChangeEvent
 */
public void propertyChange(PropertyChangeEvent pce)
{
	String event = pce.getPropertyName();
	
	// Event names are compared by identity, so events must carry the PricingCenterContext
	// constants or the same literals. A close event disables cascading only when no views remain.
	// The new value must be a Boolean.
	if (event == PricingCenterContext.OPEN_VIEW)
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	else if (event == PricingCenterContext.CLOSE_VIEW)
	{
		// only update the Cascade action once no views are open
		if (pcAppContext.getViewCount() < 1)
			this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	}	
	else if (event == "open_changeset")
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	else if (event == "close_changeset")
	{
		// only update the Cascade action once no views are open
		if (pcAppContext.getViewCount() < 1)
			this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	}	
}
}
