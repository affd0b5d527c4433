/*
 * Action that exports the active change set through the pipeline export dialog, available only
 * when the application reports data migration mode 2. In that mode it listens for view events and
 * ties its enabled state to permission 10, re-checked on each connection event; in any other mode
 * it is marked unconfigured and never registers. Running the action initialises the pipeline
 * action on the application first and opens the export dialog only if that succeeds.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.datamigration.ExportChangeSetDialog;
import com.portal.app.pc.datamigration.ExportPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ExportPipelineAction extends ACAction implements PropertyChangeListener{
    private PricingCenter mApp = null;

    public ExportPipelineAction(String cmd, Application app) {
        super(cmd, app);
        mApp = (PricingCenter) app;
        // Any data migration value other than 2 leaves the action unconfigured and not registered
        // as a view listener.
        int datamigration = mApp.getDataMigration();
        if (datamigration == 2) {
            setConfigured(true);
            ((PricingCenterContext) mApp.getApplicationContext()).addViewListener(this);
            setEnabled(mApp.hasPermission(10));
        } else {
            setConfigured(false);
        }

    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String state = e.getPropertyName();
        if (state == "connection")
        {
            setEnabled(mApp.hasPermission(10));
        }
    }

    public void actionPerformed(ActionEvent e) {
        LoginThread run = new LoginThread();
        // run() is called directly, so the pipeline initialisation and the export dialog execute
        // on the thread that delivered the action event, and actionPerformed returns only after
        // they finish.
        run.run();
    }


    private void exportChangeSets(){
        ExportChangeSetDialog exportDlg = (ExportChangeSetDialog)
        DialogFactory.getDialog(mApp.getApplicationServices().getFrame(),
                                ExportChangeSetDialog.class.getName(),
                                ExportPropertyChangeListener.getInstance());
        exportDlg.setData(PricingCenter.getInstance().getActiveChangeSet(), false);
        exportDlg.setVisible(true);
    }

    class LoginThread extends Thread {
        public void run() {
            PricingCenter app = PricingCenter.getInstance();
            PricingCenterUtils.setWaitCursor();
            try
            {
                // A false result from initPipelineAction ends the action without a message; the
                // finally block still restores the normal cursor.
                if(!app.initPipelineAction())
                {
                    return;
                }
                exportChangeSets();
            }
            catch(Exception e)
            {
                // Exceptions are reported with a fixed message only; the exception object is not
                // passed to the log.
                PricingCenterUtils.log(
                    1,
                    "Rejecting Export Pipeline Change sets action...");
            }
            finally
            {
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
