/*
 * Action that replaces the current combined connection with a new one while keeping the system
 * filter set state in step. Pending filter set changes are checked and committed first, and a
 * status of 2 aborts the switch. In data migration mode 2 the active change set is cleared during
 * the switch and restored whenever the action stops early.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.SystemFilterSetManager;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pcm.PortalContext;
import com.solution42.intsmacc.db.datamigration.ChangeSet;

import java.awt.event.ActionEvent;

public class NewConnAction extends ACAction {
    public NewConnAction(String cmd, Application app) {
        super(cmd, app);
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        PricingCenter app = PricingCenter.getInstance();
        int datamigration = app.getDataMigration();
        ChangeSet changeSet = null;
        if (datamigration == 2) {
            changeSet = app.getActiveChangeSet();
            // The change set is cleared before the commit check and the new connection, and put
            // back only on the two early returns; after a successful new connection it stays null.
            app.setActiveChangeSet(null);
        }
        if ( app.getActiveSystemFilterSetManager() != null)
        {
            int status = app.getSystemFilterSetList().checkAndCommitToInfranet();
            if (status == 2)
            {
                if (datamigration == 2) {
                    app.setActiveChangeSet(changeSet);
                }
                return;
            }
        }
        PortalContext combinedContext = app.getNewCombinedConnection();
        if (combinedContext != null 
            && app.getActiveSystemFilterSetManager() != null
        ) {
            // With a new connection and an open filter set manager, a connected state resets the
            // filter set utilities, clears the manager's data and refreshes the list; otherwise
            // the manager is closed.
            if (app.isSmaccConnected())
            {
                SystemFilterSetUtils.getInstance().recycle();
                SystemFilterSetManager sfsm = (SystemFilterSetManager) app.getActiveSystemFilterSetManager();
                sfsm.setData(null);
                app.getSystemFilterSetList().updateFilterSetList();
                
            } else {
                app.closeFilterSetManager();
            }
        }
        if (combinedContext == null) {
            if (datamigration == 2) {
                app.setActiveChangeSet(changeSet);
            }
            return;
        }
        try {
            // The new context is closed right after the filter set work; a failure to close is
            // only logged.
            combinedContext.close(true);
        }  catch (Exception we) {
            PricingCenterUtils.logStackTrace(
                     2,
                     "Problem closing Portal connection context...",
                     we);
         }
    }
}
