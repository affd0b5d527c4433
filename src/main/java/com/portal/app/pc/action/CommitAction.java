package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.systemfilterset.SystemFilterSetManager;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pcm.PortalContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Commits the active plan list document or the system filter sets.
 */
public class CommitAction extends ACAction implements PropertyChangeListener {

	/**
	 * Holds the strings for the confirmation and success dialogs.
	 */
	private ResourceBundle mBundle;

	/**
	 * Constructs an Action for committing the active document
	 * 
	 * @param name String that displays in the Actions drop-down menu or accelerator icon
	 * @param app Application that receives the Action
	 */
	public CommitAction(String name, Application app) {
		super(name, app);

		// set up the listener for view events
		PricingCenterContext pcContext = (PricingCenterContext) app.getApplicationContext();
		pcContext.addViewListener(this);

		mBundle = PricingCenter.getInstance().getResourceBundle();

		// initially disable this action
		this.setEnabled(false);
	}

	/**
	 * Callback that asks for confirmation and then commits the active document
	 * 
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {

		// show a confirmation dialog
		String message = mBundle.getString("pricingcenter.action.commit.confirm");
		String title = mBundle.getString("pricingcenter.action.commit.title");
		String key = mBundle.getString("commit.confirm.key");
		// Only a user response of 0 starts the commit.
		OptionalDialog dialog = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
				message, title, key, 3, 0);

		// present the dialog to the user
		dialog.setVisible(true);

		// check the user's response and proceed accordingly
		if (dialog.getUserResponse() == 0) {

			// create a thread to handle the commit
			Thread thread = new CommitThread();
			// The commit runs on its own thread, off the event dispatch thread.
			thread.start();
		}
	}

	/**
	 * Enables this action when views are open and the user has database write permission.
	 * 
	 * @param pce The Object's property has changed.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String event = pce.getPropertyName();

		// re-evaluate when views open or close, the connection changes
		// or a system filter set is opened
		if ((event == PricingCenterContext.OPEN_VIEW) || (event == PricingCenterContext.CLOSE_VIEW)
				|| (event == PricingCenterContext.CONNECTION)
				|| (event == "open_systemfilterset")) {
			PricingCenter pcApp = PricingCenter.getInstance();
			// Enabled only with at least one open view and database write permission. It is
			// rechecked on view, connection and filter-set events.
			this.setEnabled((pcApp.getViewCount() > 0) && pcApp.hasPermission(PricingCenterContext.PERM_DB_WRITE));
		}
	}

	/**
	 * Thread class for performing the commit process.
	 */
	public class CommitThread extends Thread {

		/**
		 * Runs the commit thread.
		 */
		public void run() {

			PricingCenter pcApp = PricingCenter.getInstance();

			// The filter set path asks for no connection and leaves the toolbar state unchanged.
			if (pcApp.getActiveDocument().getDocumentComponent() instanceof SystemFilterSetManager) {
				commitFilterSet();
			}

			else {

				PortalContext ctx = pcApp.getConnectionAfterConfirmation();
				// Returning here happens before the toolbar or cursor is changed, so nothing needs
				// restoring.
				if (ctx == null)
					return;

				// disable the toolbar
				pcApp.setToolbarState(PricingCenterContext.DISABLE_ALL_BUTTONS);

				// change the cursor to busy
				PricingCenterUtils.setWaitCursor();

				// The finally block re-enables all buttons and restores the cursor, even if the
				// commit throws.
				try {

					// first get the data model for the active
					// plan list tree view
					final ListDoc listDoc = pcApp.getActiveTreeView().getDocument();

					if (ctx != null && listDoc.commit(ctx)) {

						// create the message to display to the user
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								PricingCenterUtils.showInformationDialog(
										PricingCenter.getInstance().getApplicationFrame(),
										mBundle.getString("pricingcenter.action.commit.success"));
							}
						});
					}

				}
				catch (Exception e) {
					PricingCenterUtils.logStackTrace(2,
							"Problem committing price plans...", e);
				}
				finally {
					// The context is closed whether or not the commit reported success.
					try {
						ctx.close(true);
					}
					catch (Exception ce) {
						PricingCenterUtils.logStackTrace(2,
								"Problem committing price plans...", ce);
					}
					pcApp.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
					PricingCenterUtils.setNormalCursor();
				}
			}

		}

		/**
		 * Commits the filter set to the pricing database.
		 */
		private void commitFilterSet() {

			PricingCenter pcApp = PricingCenter.getInstance();

			PricingCenterUtils.setWaitCursor();

			try {
			SystemFilterSetManager filterSetMgr = SystemFilterSetManager.getInstance();

			// The manager receives a SaveChanges event before the filter sets and deleted sets are
			// read and committed.
			filterSetMgr.propertyChange(new PropertyChangeEvent(this, "SaveChanges", Boolean.TRUE,
					Boolean.FALSE));

			SystemFilterSetUtils utils = SystemFilterSetUtils.getInstance();

			boolean filtersSaved = utils.commitFilterSet(pcApp.getSystemFilterSetList()
					.getSystemFilterSets(), pcApp.getSystemFilterSetList().getDeletedSystemFilterSets());

			// The search navigator is refreshed only when the commit reports success.
			if (filtersSaved) {

				// update the search navigator tree for system filter sets
				pcApp.getSystemFilterSetList().updateFilterSetList();
			}
			}
			finally {
				PricingCenterUtils.setNormalCursor();
			}
		}
	}
}
