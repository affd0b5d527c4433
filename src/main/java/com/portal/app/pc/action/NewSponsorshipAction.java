/*
 * Opens the sponsorship dialog on a new Sponsorship and takes its enabled state from the pricing
 * context's view and toolbar events, as the deal and discount actions do. Without the
 * addViewListener call in the constructor, propertyChange would receive nothing and the action
 * would stay at its initial setEnabled(false).
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.sponsorship.SponsorshipDialog;
import com.portal.app.pc.tree.SponsorshipPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pricing.Sponsorship;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New sponsorship action. Brings up new sponsorship dialog.
 * 
 */
public class NewSponsorshipAction extends ACAction implements PropertyChangeListener {

	private Application app = null;

	public NewSponsorshipAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {

		SponsorshipDialog sponsorshipDlg =
		(SponsorshipDialog)DialogFactory.getDialog(
				app.getApplicationServices().getFrame(),
				SponsorshipDialog.class.getName(),
				SponsorshipPropertyChangeListener.getInstance());

		// The false flag is passed the same way as for discounts and plan lists.
		sponsorshipDlg.setData(new Sponsorship(),false);
		sponsorshipDlg.setVisible(true);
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
			// Shares bit 64 with the deal and discount actions, so those three switch together.
			if (((((Integer)evt.getNewValue()).intValue() & 64) != 0))
				setEnabled(false);  // Disable NewSponsorship
			else
				setEnabled(true); // Enable NewSponsorship
		}
	}
}
