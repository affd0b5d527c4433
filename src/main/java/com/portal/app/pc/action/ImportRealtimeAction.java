/*
 * Action that imports price plans from a user-chosen XML file into a new list document and view.
 * Its enabled state follows permission 5, set at construction and re-read on every connection
 * event. After a file is approved, OpenFileThread obtains a connection, populates a ListDoc from
 * the file on the worker thread and hands view creation to the Swing event thread; once a
 * connection is obtained, it is closed and the toolbar released whatever the outcome of the
 * import.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.XMLFileFilter;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pcm.PortalContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Action class, imports price plans from an XML file
 */
public class ImportRealtimeAction extends ACAction implements PropertyChangeListener {
    private Application mPcApp = null;
    private PricingCenterContext mPcAppContext = null;
    private ResourceBundle mBundle = null;

    /**
     * Constructor for the ImportRealtimeAction object
     */
    public ImportRealtimeAction(String cmd, Application app) {
        super(cmd, app);
        mPcApp = app;
        mPcAppContext = (PricingCenterContext)mPcApp.getApplicationContext();
        mPcAppContext.addViewListener(this);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        // Unlike the actions driven by view events, this one does not start disabled; it is
        // enabled as soon as permission 5 is held, even before any view exists.
        setEnabled(((PricingCenter) mPcApp).hasPermission(5));

    }

    public void actionPerformed(ActionEvent e) {
        openFile();
    }

    /**
     * Handles property changes from view update
     *
     * @param e
     */
    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();
        if (state == "connection") {
            setEnabled(((PricingCenter) mPcApp).hasPermission(5));
        }
    }


    /** Prompts for an XML file and initiates
     *
     *  opening the selected file.
     */
    private void openFile()
    {
        JFileChooser fc = null;

        PricingCenterUtils.setWaitCursor();

        try {
            fc = new JFileChooser();
            fc.setDialogTitle(mBundle.getString("pricingcenter.action.import.filechooser.title"));
            fc.addChoosableFileFilter(new XMLFileFilter());

            // The directory used by the previous approved import is stored on the context and
            // reused here; when none is stored the chooser keeps its default directory.
            String currentDir = mPcAppContext.getCurrentDirectory();
            if (currentDir != null) {
                fc.setCurrentDirectory(new File(currentDir));
            }
        } catch (Exception we) {
            PricingCenterUtils.logStackTrace(
                    2,
                    "Problem importing price plans from XML file...",
                    we);
        } finally {
            PricingCenterUtils.setNormalCursor();
        }

        int returnVal = fc.showOpenDialog(mPcApp.getApplicationServices().getFrame());

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // remember current directory
            mPcAppContext.setCurrentDirectory(fc.getCurrentDirectory().toString());
            OpenFileThread run = new OpenFileThread(fc.getSelectedFile().toString());
            run.start();
        } else {
            // Cancelling resets the toolbar: state 1016 when no list document view exists,
            // otherwise all buttons enabled.
            if (mPcAppContext.getListDocViewCount() < 1) {
                mPcAppContext.setToolbarState(1016);
            } else {
                mPcAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
            }
        }
    }

    public class OpenFileThread extends Thread {
        String fileName = null;

        public OpenFileThread(String file) {
            // The thread takes the full file path as its name.
            super(file);
            fileName = file;
        }

        public void run()
        {
            // Logon to Portal
            PricingCenter pc = PricingCenter.getInstance();
            final PortalContext ctx = pc.getConnectionAfterConfirmation();
            // A null context returns before the toolbar or cursor are changed, so there is nothing
            // to restore.
            if (ctx == null) {
                return;
            }
            pc.setToolbarState(Integer.MAX_VALUE);
            PricingCenterUtils.setWaitCursor();
            try {
                // Create a ListDoc and populate from XML file
                final ListDoc listdoc = new ListDoc();
                // Views are added only when populateXMLFile returns true; a false result creates
                // no view and shows no message.
                if (ctx != null && listdoc.populateXMLFile(ctx, fileName) == true)
                {
                    // On the event dispatch thread the active view is named first, after the file name
                    // without its directory, so that the navigator tab takes that name; then the
                    // components are added.
                    SwingUtilities.invokeLater(
                        new Runnable() {
                            public void run() {
                                ((PricingCenterContext)mPcApp.getApplicationContext()).setActiveView((new File(fileName)).getName());
                                listdoc.addListDocComponents();
                                PricingCenterUtils.showInformationDialog(PricingCenter.getInstance().getApplicationFrame(),mBundle.getString("pricingcenter.action.import.success"));
                            }
                        });
                }

            } catch (Exception we) {
                PricingCenterUtils.logStackTrace(
                        2,
                        "Problem importing price plans from XML file...",
                        we);
            } finally {
                // Logout from Portal
                try {
                    // The connection is closed here even though the queued Runnable may not have
                    // run yet; that Runnable does not use ctx. A close failure is logged on its
                    // own so the toolbar and cursor reset below still runs.
                    ctx.close(true);
                } catch (Exception ce) {
                    PricingCenterUtils.logStackTrace(
                            2,
                            "Problem closing connection after XML import...",
                            ce);
                }
                PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
