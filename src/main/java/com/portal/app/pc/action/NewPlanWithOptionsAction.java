/*
 * Creates a plan already converted to use options and opens the plan dialog on it; this is one of
 * the two entries in the new-plan drop-down. The enabled state follows the view and toolbar events
 * the constructor subscribes to through the pricing context.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.plan.PlanDialog;
import com.portal.app.pc.tree.PlanPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pricing.Plan;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New plan with options action. Brings up new plan with options dialog.
 */
public class NewPlanWithOptionsAction extends ACAction implements
		PropertyChangeListener
{
	private Application	app	= null;

	public NewPlanWithOptionsAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext) app.getApplicationContext())
				.addViewListener(this);
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		PlanDialog plnDialog = (PlanDialog) DialogFactory.getDialog(app
				.getApplicationServices().getFrame(),
				PlanDialog.class.getName(),
				PlanPropertyChangeListener.getInstance());
		Plan newPlan = new Plan();
		// The conversion runs before setData, so the dialog opens on a plan already in options
		// form. This step is the only difference from the without-options action, which uses the
		// same dialog and listener.
		newPlan.convertToUseOptions(true);
		plnDialog.setData(newPlan, false);
		plnDialog.setVisible(true);
	}

	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		if (propName == "open_view") {
			setEnabled(((Boolean) evt.getNewValue()).booleanValue());
		} else if (propName == "close_view") {
			setEnabled(((Boolean) evt.getNewValue()).booleanValue());
		} else if (propName == "toolbar_state") {
			// Like the without-options action and the plan drop-down, this tests bit 128, so one
			// toolbar_state value enables or disables all three.
			if (((((Integer) evt.getNewValue()).intValue() & 128) != 0))
				setEnabled(false); // Disable NewPlan
			else
				setEnabled(true); // Enable NewPlan
		}
	}

}
