package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * An action used to close the active, focused view.
 *
 */
public class CloseAction extends ACAction 
                         implements PropertyChangeListener, 
                                    VetoableChangeListener
{	
	/**
	 * Enabled only while some view is open. It also listens for vetoes so a cancelled close
	 * re-enables it.
	 */
	private Application 		app = null;
	private PricingCenterContext	pcAppContext = null;
/**
 * CloseAction constructor.
 */
public CloseAction(String name, Application app)
{
	super(name, app);

	this.app = app;
	pcAppContext = (PricingCenterContext) this.app.getApplicationContext();
	pcAppContext.addViewListener(this);
	pcAppContext.addViewVetoListener(this);
	
	// Disabled until a view opens.
	setEnabled(false);
}
public void actionPerformed(ActionEvent e)
{
	try {
		// A veto, such as the user cancelling the save-changes dialog, arrives here as
		// PropertyVetoException. It is logged, and the view stays open.
		pcAppContext.closeActiveView();					
	} catch (PropertyVetoException pve) {
		PricingCenterUtils.log(1, "Rejecting close file action...");
	}
}
/**
 * @param pce java.beans.PropertyChangeEvent
 */
public void propertyChange(PropertyChangeEvent pce)
{
	String event = pce.getPropertyName();
	
	// Names are compared by identity. A close disables the action only once no views remain.
	// Opening a change set or a system filter set enables it.
	if (event == PricingCenterContext.OPEN_VIEW)
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	else if (event == PricingCenterContext.CLOSE_VIEW)
	{
		// only update the Close action once no views are open
		if (pcAppContext.getViewCount() < 1)
			this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	}	
	else if (event == "open_changeset")
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	
	else if (event == "open_systemfilterset")
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
}
/**
 * Called when the view close is vetoed because of pending changes (user cancels
 * the close process by choosing CANCEL from dialog.)
 * 
 * @param pce java.beans.PropertyChangeEvent
 */
public void vetoableChange(PropertyChangeEvent pce)
{
	String event = pce.getPropertyName();
	
	// A vetoed close means the view is still open, so the action is set from the event's new
	// value.
	if (event == PricingCenterContext.CLOSE_VIEW)
	{
		// if there is an open view, enable the Close action
		this.setEnabled(((Boolean)pce.getNewValue()).booleanValue());
	}
}
}
