package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.datamigration.ChangeSetManager;
import com.portal.app.pc.datamigration.ChangeSetTree;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChangeSetAction extends ACAction implements PropertyChangeListener
{

	/**
 	* Constructor
 	*
 	* @param name String that displays in the Actions drop-down menu
 	* @param app Application that receives the Action
 	*/
	public ChangeSetAction(String name, Application app)
	{
		super(name, app);
		int dataMigration = PricingCenter.getInstance().getDataMigration(); 
		// Outside data migration mode 2 no view listener is registered, so propertyChange is never
		// called.
		if (dataMigration == 2) 
		{
			this.setConfigured(true);

			// set up the listener for close change set events
			PricingCenterContext pcContext = (PricingCenterContext) app.getApplicationContext();
			pcContext.addViewListener(this);

			// The action starts enabled only when the user has database read permission.
			this.setEnabled(((PricingCenter)app).hasPermission(PricingCenterContext.PERM_DB_READ));
		}
		else {
			this.setConfigured(false);
		}
	}

	/**
 	* Callback that starts the change set login sequence
 	*
 	* @param e ActionEvent
 	*/
	public void actionPerformed(ActionEvent e)
	{
		// initiate the on-line data migration login sequence
		new LoginThread().run();
	}

	/**
 	* Callback that re-enables this action when the last change set
 	* document view is closed.
 	*
 	* @param e PropertyChangeEvent
 	*/
	public void propertyChange(PropertyChangeEvent e)
	{
		String eventName = e.getPropertyName();

		// This branch compares by equals. The later branches compare by identity.
		if("close_changeset".equals(eventName))
		{
			this.setEnabled(PricingCenter.getInstance().hasPermission(PricingCenterContext.PERM_DB_READ));
		}
		else if (eventName == PricingCenterContext.TOOLBAR_STATE)
		{
			// With state 0, the change set bit is clear, so the action is enabled only while no
			// change set manager is active and read permission holds. With DISABLE_ALL_BUTTONS the
			// bit is set and the action is disabled.
			int state = ((Integer)e.getNewValue()).intValue();
			
			// if the change set button is flagged in the toolbar state,
			// disable the action
			if((state & PricingCenterContext.CHANGE_SET_BUTTON) == 0)
				this.setEnabled((PricingCenter.getInstance().getActiveChangeSetManager() == null)
						&& PricingCenter.getInstance().hasPermission(PricingCenterContext.PERM_DB_READ));
			else
				this.setEnabled(false);
		}
		else if (eventName == PricingCenterContext.CONNECTION)
		{
			this.setEnabled((PricingCenter.getInstance().getActiveChangeSetManager() == null)
					&& PricingCenter.getInstance().hasPermission(PricingCenterContext.PERM_DB_READ));
		}
	}

	/**
	 * Login thread for accessing the data migration pipeline.
	 */
	class LoginThread extends Thread {

		/**
		 * actionPerformed calls run directly, not start, so this sequence executes on the caller's
		 * thread and returns only when it is done.
		 */
		public void run() {
		    PricingCenter pcApp = PricingCenter.getInstance();
		    // The finally block restores the normal cursor even when login throws.
		    PricingCenterUtils.setWaitCursor();
			try {

			    // attempt to make a connection and initialize the pipeline connection
			    if (pcApp.initPipelineAction()) {

					// set the active change set title
			        pcApp.setChangeSetActiveView(PricingCenter.getInstance().getResourceBundle().getString("changeset.manager.title"));

			        // add a change set tree navigator and set the appropriate mode
			        ChangeSetTree csTree = new ChangeSetTree();
			        // The tree becomes a navigator tab and is also registered as the application's
			        // change set tree.
			        pcApp.addNavigatorTab(csTree);
			        pcApp.setChangeSetTree(csTree);

			        ChangeSetManager changeSetMgr = ChangeSetManager.getInstance();

			        // register the listener on the Change Set Tree
			        changeSetMgr.addPropertyChangeListener(csTree);

			        // add the change set manager view
			        pcApp.addWorkAreaDocument(changeSetMgr);
			        // Maximizes the view just added, which is now the active document.
			        pcApp.getActiveDocument().setMaximum(true);

					// disable the action to invoke a change set pipeline login session
					ChangeSetAction.this.setEnabled(false);

			    }

			} catch (Exception e) {

			    // Any exception is only logged. The action stays enabled because the disable step
			    // is never reached.
			    PricingCenterUtils.log(1, "Rejecting change set action... " + e);

			} finally {
			    PricingCenterUtils.setNormalCursor();
			}

		}
	}

}
