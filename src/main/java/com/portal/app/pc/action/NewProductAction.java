/*
 * Shows a product creation wizard, building it on first use and reusing that same instance
 * afterwards. The action enables itself from the view and toolbar events the pricing context sends
 * once the constructor has registered it.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.product.wizard.ProductCreationWizardDialog;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	New product action.
 *  
 */
public class NewProductAction extends ACAction implements PropertyChangeListener {

	private Application app = null;
	/**
	 * Null until the first actionPerformed; after that, every invocation shows the same wizard
	 * with whatever state it has kept.
	 */
	private ProductCreationWizardDialog mWizard;

	public NewProductAction(String name, Application app) {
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
		if(null == mWizard){
			mWizard = new ProductCreationWizardDialog();
		}
		mWizard.show();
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
			// Bit 32 controls this action; 0x1fc (508) contains it, so a cancelled Open with no
			// views open leaves the action disabled.
			if (((((Integer) evt.getNewValue()).intValue() & 32) != 0))
				setEnabled(false); // Disable NewProduct
			else
				setEnabled(true); // Enable NewProduct
		}
	}

}
