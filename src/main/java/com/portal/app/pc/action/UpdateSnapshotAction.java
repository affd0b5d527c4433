/*
 * Refreshes the active document's snapshot over a server connection on a background thread. The
 * constructor registers the action as a view listener and starts it disabled, and every view event
 * it receives disables it again. UpdateThread gets a connection after user confirmation. It then
 * sets the toolbar to Integer.MAX_VALUE and shows the wait cursor, updates the snapshot and closes
 * the connection. Its outer finally block restores the toolbar to ENABLE_ALL_BUTTONS and resets
 * the cursor.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pcm.PortalContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UpdateSnapshotAction
    extends ACAction
    implements PropertyChangeListener
{

    private PricingCenter pcApp = null;
    private PricingCenterContext pcAppContext = null;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public UpdateSnapshotAction(String name, Application application) {
        
        // The cast assumes the Application is a PricingCenter; otherwise construction fails before
        // the listener is registered.
        super(name, application);

        pcApp = (PricingCenter)application;

        //  Add this as a view listener.
        pcAppContext = (PricingCenterContext)pcApp.getApplicationContext();
        // Every event this registration delivers goes to propertyChange, which disables the action
        // regardless of its name or value.
        pcAppContext.addViewListener(this);

        //  Initially not available.
        setEnabled(false);
    }


    /************************************************************************
     * PropertyChangeListener implementation.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        //  Disable on any view event.
    	setEnabled(false);
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        // A new thread is started on each invocation, so the connection prompt and the snapshot
        // update run off the calling thread.
        new UpdateThread().start();
    }


    /************************************************************************
     * Update thread:
     *   Updates the snapshot on a separate thread.
     ***********************************************************************/
    public class UpdateThread extends Thread {

        public void run() {
        	
            PricingCenter pc = PricingCenter.getInstance();
            
            // The outer try exists so that its finally block restores the toolbar and cursor on
            // every exit path, including the early return below.
            try {
                //  Get a connection.
                PortalContext connection = pc.getConnectionAfterConfirmation();
                // A null connection returns here, before the toolbar is changed. The outer finally
                // still sets ENABLE_ALL_BUTTONS and the normal cursor.
                if (connection == null) return;
                //  Disable actions.
                pc.setToolbarState(Integer.MAX_VALUE);
                //  Change cursors.
                PricingCenterUtils.setWaitCursor();
                // The inner try ensures that close(true) runs on the connection whether
                // updateSnapshot returns or throws.
                try {
                    //  Update snapshot.
                    ListDoc document = pc.getActiveTreeView().getDocument();
                    if (connection != null) {
                        // If updateSnapshot throws, the connection is still closed below and the
                        // exception is only logged at level 2.
                        document.updateSnapshot(connection);
                    }
                } finally {
                    //  Disconnect after update.
                    connection.close(true);
                }

            } catch(Exception exc) {
                // Exceptions from the update or from closing the connection are logged at level 2
                // with their stack trace and are not rethrown.
                PricingCenterUtils.logStackTrace(2, "Problem updating snapshot...", exc);
            } finally {
                //  Enable actions.
                PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                //  Change cursors.
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
