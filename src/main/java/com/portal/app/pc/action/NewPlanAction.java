/*
 * Supplies a drop-down toolbar button for new plans instead of acting itself: actionPerformed is
 * empty, and the drop-down's menu holds the newplanwithoutoptions and newplanwithoptions
 * application actions. The constructor builds the PDropDown once and takes its icon from the
 * resources. View and toolbar events enable or disable the drop-down; the action's own enabled
 * state is never changed here.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenterContext;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * 	New plan action. The actual action is carried out by custom toolbar
 * 	added on the button.
 * 
 */
public class NewPlanAction extends ACAction implements PropertyChangeListener {

	private Application mApp = null;

	/**
	 * Used by the constructor, getCustomToolbarComponent and propertyChange; it is created before
	 * addViewListener, so any event that arrives has a component to update.
	 */
	private PDropDown mCustomComponent = null;

	public NewPlanAction(String name, Application app) {
		super(name, app);
		mApp = app;
		mCustomComponent = new PDropDown(null);
		mCustomComponent.setIcon(new ImageIcon(PFCImage.getImage(
							NewPlanAction.class,
							mApp.getApplicationServices().getResources().getString("pricingcenter.action.newplanwithoutoptions.icon"))));
		((PricingCenterContext)mApp.getApplicationContext()).addViewListener(this);
		// The drop-down starts disabled until an open_view of true or a toolbar_state without bit
		// 128 arrives.
		mCustomComponent.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
	}

	public Component getCustomToolbarComponent() {
		// Each call builds two new menu items and replaces the drop-down's data, yet returns the
		// same PDropDown instance.
		JMenuItem[] items = new JMenuItem[2];
		items[0] = new JMenuItem(mApp.getApplicationServices()
									 .getApplicationAction("newplanwithoutoptions"));
		// Only the first item loses its icon; the second keeps whatever icon its action supplies.
		items[0].setIcon(null);
		items[1] = new JMenuItem(mApp.getApplicationServices()
									 .getApplicationAction("newplanwithoptions"));
		mCustomComponent.setData(items);
		return mCustomComponent;
	}
	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	       String propName = evt.getPropertyName();
	       if (propName == "open_view") {
	               mCustomComponent.setEnabled(((Boolean)evt.getNewValue()).booleanValue());
	       }
	       else if (propName == "close_view") {
	               mCustomComponent.setEnabled(((Boolean)evt.getNewValue()).booleanValue());
	       }
	       else if (propName == "toolbar_state") {
	               // Both plan actions in the menu test the same bit 128, so the drop-down and its
	               // entries switch together.
	               if (((((Integer)evt.getNewValue()).intValue() & 128) != 0))
	                       mCustomComponent.setEnabled(false);  // Disable NewPlan
	               else
	                       mCustomComponent.setEnabled(true); // Enable NewPlan
		}
	}

}
