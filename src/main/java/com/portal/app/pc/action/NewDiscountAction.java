/*
 * Offers a command that opens the discount dialog on a fresh Discount, enabled and disabled by
 * view and toolbar events from the pricing context. The addViewListener call in the constructor is
 * what routes those events to propertyChange. DialogFactory supplies the dialog, paired with the
 * shared DiscountPropertyChangeListener instance.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.discount.DiscountDialog;
import com.portal.app.pc.tree.DiscountPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pricing.Discount;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New discount action. Brings up new discount dialog.
 * 
 */
public class NewDiscountAction extends ACAction implements PropertyChangeListener {

	private Application app = null;

	public NewDiscountAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		DiscountDialog dsctDialog = (DiscountDialog)DialogFactory.getDialog(
				app.getApplicationServices().getFrame(),
				DiscountDialog.class.getName(),
				DiscountPropertyChangeListener.getInstance());
		// Unlike the deal action, this dialog takes the object directly with a false flag, not a
		// spec array.
		dsctDialog.setData(new Discount(), false);
		dsctDialog.setVisible(true);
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
			// Only bit 64 is tested, so other toolbar_state bits have no effect; a value of 0
			// enables the action.
			if (((((Integer)evt.getNewValue()).intValue() & 64) != 0))
				setEnabled(false);  // Disable NewDiscount
			else
				setEnabled(true); // Enable NewDiscount
		}
	}

}
