/*
 * Opens page setup on the PrintManager obtained from PricingCenter, the same getter PrintAction
 * uses when printing. The enabled state follows only the view events from the pricing context.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	Sets up print parameters.
 */
public class PrintSetupAction extends ACAction implements PropertyChangeListener {

	private Application app = null;

	public PrintSetupAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
		// Stays disabled until an open_view event arrives.
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		PricingCenter.getInstance().getPrintManager().showPageSetup();
	}

	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// Only view events are handled and toolbar_state is ignored, so no toolbar bit can disable
		// page setup.
		if (propName == "open_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
		else if (propName == "close_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
	}

}
