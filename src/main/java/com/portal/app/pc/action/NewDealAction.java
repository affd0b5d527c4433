/*
 * Offers a command that opens the deal dialog on a blank Deal, and turns itself on or off as the
 * pricing context reports view and toolbar changes. The constructor registers with
 * addViewListener, so propertyChange receives the open_view, close_view and toolbar_state events
 * that call setEnabled. actionPerformed gets the dialog from DialogFactory, gives it one spec and
 * shows it.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.deal.DealDialog;
import com.portal.app.pc.tree.DealPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pricing.Deal;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New deal action. Brings up new deal dialog.
 * 
 */
public class NewDealAction extends ACAction implements PropertyChangeListener {

	private Application app = null;

	public NewDealAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext) app.getApplicationContext())
				.addViewListener(this);
		// Starts disabled; an open_view event of true, or a toolbar_state without bit 64, turns it
		// on.
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		DealDialog dealDialog = (DealDialog) DialogFactory.getDialog(app
				.getApplicationServices().getFrame(),
				DealDialog.class.getName(), DealPropertyChangeListener
						.getInstance());
		Deal newDeal = new Deal();
		// Unlike the other dialogs, this setData takes an array of specs; the array holds exactly
		// one entry, which wraps the new, unsaved deal.
		PricingObjectSpec[] dealSpec = new PricingObjectSpec[1];
		dealSpec[0] = new PricingObjectSpec(newDeal, false);
		dealDialog.setData(dealSpec);
		dealDialog.setVisible(true);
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
			// Bit 64 is also tested by the discount and sponsorship actions, so one toolbar_state
			// value switches all three; for example 0x1fc (508) & 64 = 64, which disables the
			// action.
			if (((((Integer) evt.getNewValue()).intValue() & 64) != 0)) {
				setEnabled(false); // Disable NewDeal
			} else {
				setEnabled(true); // Enable NewDeal
			}
		}
	}

}
