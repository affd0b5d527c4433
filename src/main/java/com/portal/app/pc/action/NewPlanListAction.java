/*
 * Opens the plan list dialog on a new PlanList, and follows the pricing context's view and toolbar
 * events to decide when that is allowed. The addViewListener call in the constructor routes those
 * events to propertyChange. The dialog comes from DialogFactory, paired with the shared
 * PlanListPropertyChangeListener.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.plan.PlanListDialog;
import com.portal.app.pc.tree.PlanListPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pricing.PlanList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New planlist action. Brings up new planlist dialog.
 * 
 */
public class NewPlanListAction extends ACAction implements PropertyChangeListener {

	private Application app = null;

	public NewPlanListAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
		// Stays disabled until the context reports an open view.
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		PlanListDialog plnlDialog = (PlanListDialog)DialogFactory.getDialog(
				app.getApplicationServices().getFrame(),
				PlanListDialog.class.getName(),
				PlanListPropertyChangeListener.getInstance());
		plnlDialog.setData(new PlanList(),false);
		plnlDialog.setVisible(true);
	}

	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		if (propName == "open_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
		else if (propName == "close_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
		else if (propName == "toolbar_state") {
			// Among these actions, only this one tests bit 256. With 0x1fc (508) the bit is set,
			// so the action turns off; a value such as 0xff leaves it clear (0xff & 256 = 0), so
			// the action turns on.
			if (((((Integer)evt.getNewValue()).intValue() & 256) != 0))
				setEnabled(false);  // Disable NewPlanList
			else
				setEnabled(true); // Enable NewPlanList
		}
	}

}
