/*
 * Action that imports a pipeline change set from an .exp file, configured when the application
 * reports data migration mode 1 or 2 and enabled by permission 6. On invocation it runs the
 * application's pipeline initialisation, asks for confirmation, lets the user pick a file from the
 * import directory stored as a preference (or a default one under the home directory, created on
 * request) and hands the chosen file to the import change set dialog. Each cancellation along this
 * path returns quietly, while a missing file or a failed directory creation shows a dialog first.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.datamigration.EXPFileFilter;
import com.portal.app.pc.datamigration.ImportChangeSetDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Action class for import the Product Catalog Change Set pipeline
 *
 */
public class ImportPipelineAction extends ACAction implements PropertyChangeListener {
    private PricingCenter mPcApp = null;
    private PricingCenterContext mPcAppContext = null;
    private ResourceBundle mBundle = null;

    /**
     * Constructor for the ImportPipelineAction
     */
    public ImportPipelineAction(String cmd, Application app) {
        super(cmd, app);
        mPcApp = (PricingCenter)app;
        int datamigration = mPcApp.getDataMigration();
        // Other data migration values leave the action unconfigured and not registered for view
        // events; the resource bundle is loaded in every case.
        if (datamigration == 2
            || datamigration == 1) {               
            setConfigured(true);
            ((PricingCenterContext)mPcApp.getApplicationContext()).addViewListener(this);
            setEnabled(mPcApp.hasPermission(6));
        } else {
            setConfigured(false);
        }
        mBundle = mPcApp.getResourceBundle();
    }


    /**
     * Handles property changes from view update
     *
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();
        // Only connection events change the enabled state, which is re-read from permission 6 each
        // time.
        if (state == "connection") {
            setEnabled(mPcApp.hasPermission(6));
        }
    }

    public void actionPerformed(ActionEvent e) {
        LoginThread run = new LoginThread();
        // run() is invoked directly, so initialisation, the dialogs and the import setup all
        // execute on the thread that delivered the action event.
        run.run();
    }

    /**
     * Initializes the pipeline action and, if that succeeds, starts the import
     */
    class LoginThread extends Thread {
        public void run() {
            PricingCenter app = PricingCenter.getInstance();
            PricingCenterUtils.setWaitCursor();
            try {
                // When initPipelineAction returns false the import is abandoned without a message;
                // the cursor is still reset in finally.
                if (!app.initPipelineAction()) {
                    return;
                }
                performImportAction();
            } catch (Exception e) {
                // Any exception in initialisation or the import flow is reported only as a fixed
                // log line, without the stack trace.
                PricingCenterUtils.log(1, "Rejecting Import pipeline change set action...");
            } finally {
                PricingCenterUtils.setNormalCursor();
            }
        } 
    }
    /**
     * Method to invoke Import Dialog
     */
    private void performImportAction() {
        int result =
            PricingCenterUtils.showConfirmDialog(
                PricingCenter.getInstance().getApplicationFrame(),
                mBundle.getString("datamigration.import.msg.confirm"),
                mBundle.getString("datamigration.import.dlg.title"),
                1);
        // Any answer other than yes, including closing the confirmation dialog, stops the import
        // here.
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        File selectFile = getSelectFile();
        if (selectFile == null) {
            return;
        }
        // A selection that is not a regular file, such as a directory or a typed name that does
        // not exist, gets the file-not-found error instead of the import dialog.
        if (!selectFile.isFile()) {
            PricingCenterUtils.showErrorDialog(
                mPcApp.getApplicationServices().getFrame(),
                mBundle.getString("datamigration.import.msg.filenotfound"));
            return;
        }
        ImportChangeSetDialog importDlg =
            (ImportChangeSetDialog) DialogFactory.getDialog(
                mPcApp.getApplicationServices().getFrame(),
                ImportChangeSetDialog.class.getName());
        importDlg.setData(selectFile, false);
        importDlg.setVisible(true);
    }

    /** This method handles the import directory.
     *
     *  @return the selected file, or null
     */
    private File getSelectFile() {
        PricingCenterUtils.setWaitCursor();
        JFileChooser fc = null;
        try {
            JFrame frame =
                PricingCenter.getInstance().getApplicationServices().getFrame();
            String currentDir =
                PricingCenter.getInstance().getPreferenceSetting(
                    "com.portal.app.pc.datamigration.import.dir");
            // When the preference is set it is used as is; otherwise the default is the import
            // subdirectory of the application home directory.
            if (currentDir == null) {
                String homeDirectory =
                    PricingCenter.getInstance().getHomeDirectory();
                File f =
                    new File(homeDirectory, "import");
                // An existing default directory is used directly; otherwise the user is asked,
                // with the path filled into the message, whether to create it, and declining
                // returns null so no file is chosen.
                if (f.exists()) {
                    currentDir = f.getAbsolutePath();
                } else {
                    Object[] args = new Object[] { f.toString()};
                    String message =
                        MessageFormat.format(
                            mBundle.getString("importpipeline.message.create.importdirectory"),
                            args);
                    int result =
                        PricingCenterUtils.showConfirmDialog(
                            frame,
                            message);
                    if (result != JOptionPane.YES_OPTION) {
                        return null;
                    }
                    // mkdir creates only the last path element, so it fails if the home directory
                    // itself is missing; a failure shows a warning and no chooser appears.
                    boolean success = f.mkdir();
                    if (!success) {
                        message =
                            MessageFormat.format(
                                mBundle.getString(
                                    "importpipeline.error.createdirectory"),
                                args);
                        PricingCenterUtils.showWarningDialog(frame, message);
                        return null;
                    } else {
                        currentDir = f.toString();
                    }
                }
            }
            // The chooser opens in the resolved directory and offers the .exp filter alongside its
            // default filters.
            fc = new JFileChooser(currentDir);
            fc.addChoosableFileFilter(new EXPFileFilter());
            fc.setDialogTitle(
                mBundle.getString("pricingcenter.action.import.filechooser.title"));
            fc.setCurrentDirectory(new File(currentDir));
        } catch (Exception we) {
            PricingCenterUtils.logStackTrace(
                2,
                "Problem importing .exp datamigration file...",
                we);
        } finally {
            PricingCenterUtils.setNormalCursor();
        }

        // The open dialog is shown after the wait cursor is cleared; only an approved selection is
        // returned, and cancelling yields null.
        int returnVal =
            fc.showOpenDialog(
                PricingCenter.getInstance().getApplicationServices().getFrame());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        return null;
    }
}
