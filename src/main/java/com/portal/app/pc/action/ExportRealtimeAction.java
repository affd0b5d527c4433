/*
 * Action that writes the active list tree view's document to an XML file chosen by the user. It
 * listens for view and connection events and is enabled only while at least one view is open and
 * the user holds permission 9. The file prompt runs on the calling thread; the write happens on a
 * separate SaveXMLThread, which locks the toolbar, shows a wait cursor and restores both when
 * finished.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.XMLFileFilter;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

/**
 * Action class, allows user to save the entire document into an XML file
 */
public class ExportRealtimeAction extends ACAction implements PropertyChangeListener {
    private PricingCenterContext mPcAppContext = null;
    private ResourceBundle mBundle = null;

    public ExportRealtimeAction(String cmd, Application app) {
        super(cmd, app);
        mPcAppContext = (PricingCenterContext)app.getApplicationContext();
        mPcAppContext.addViewListener(this);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // save XML file to disk
        saveXML();
    }

    /**
     * Handles property changes from view updates
     *
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();

        // Any of these three events triggers a full recomputation from the current view count and
        // permission instead of using the event's new value.
        if (( state == "open_view") 
                || (state == "close_view")
                || (state == "connection"))
        {
            PricingCenter pc = PricingCenter.getInstance();
            setEnabled((pc.getViewCount()>0) && pc.hasPermission(9));
        }
    }

    /**
     * Prompts for a file name and writes the active document to it as XML
     * in a separate thread.
     */
    private void saveXML()
    {
        // First show a File chooser to get the file
        String cmdStr = mBundle.getString("pricingcenter.action.export.filechooser.title");
        String fileName = PricingCenterUtils.promptForFileName(new XMLFileFilter(), cmdStr);

        // A null name means the prompt was cancelled: no thread starts and the toolbar is reset,
        // to state 1016 when no list document view remains, otherwise to all buttons enabled.
        if (fileName != null) {
            SaveXMLThread run = new SaveXMLThread(fileName);
            run.start();
        } else {
            if (mPcAppContext.getListDocViewCount() < 1) {
                mPcAppContext.setToolbarState(1016);
            } else {
                mPcAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
            }
        }
    }

    public class SaveXMLThread extends Thread {
        String fileName = null;

        public SaveXMLThread(String file) {
            // The file name doubles as the thread's name.
            super(file);
            fileName = file;
        }

        public void run() {
            PricingCenter app = PricingCenter.getInstance();
            app.setToolbarState(Integer.MAX_VALUE);
            PricingCenterUtils.setWaitCursor();
            try {
                // retrieve the applications view
                ListTreeView view = app.getActiveTreeView();
                // write the active document to the file
                boolean success = view.getDocument().writeXMLFile(fileName);
                // writeXMLFile reports its result as a boolean; on false no message is shown, and
                // only an exception reaches the log.
                if (success) {
                    PricingCenterUtils.showInformationDialog(PricingCenter.getInstance().getApplicationFrame(),
                                                             mBundle.getString("pricingcenter.action.export.success"));
                }
            } catch (Exception we) {
                PricingCenterUtils.logStackTrace(
                                2,
                                "Problem exporting price plans to XML file...",
                                we);
            } finally {
                // Runs after success, failure or exception, so the toolbar lock set at the start
                // of run is released in every case.
                PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
