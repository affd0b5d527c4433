/*
 * Saves the active price-plan document to a file, prompting for a name only while the document is
 * still untitled. The constructor registers the action as a view listener on the application
 * context and starts it disabled. propertyChange then enables it from the view count, permission 8
 * and one toolbar state bit. actionPerformed calls save, which resolves the file name on the
 * calling thread and hands it to a SaveThread. That thread writes the file in the background and
 * posts the view-title and dirty-flag updates back to the Swing event thread.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterFileFilter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class SaveAction
    extends ACAction
    implements PropertyChangeListener
{

    private PricingCenter mPcApp = null;
    private PricingCenterContext mPcAppContext = null;

    private ResourceBundle mBundle;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public SaveAction(String name, Application application) {
        
        super(name, application);

        // The cast assumes the Application passed in is a PricingCenter; any other type throws
        // ClassCastException before the listener is registered.
        mPcApp = (PricingCenter)application;

        //  Add this as a view listener.
        mPcAppContext = (PricingCenterContext)mPcApp.getApplicationContext();
        // Registering here is what routes the open_view, close_view, connection and toolbar_state
        // events to propertyChange.
        mPcAppContext.addViewListener(this);

        // set bundle
        mBundle = PricingCenter.getInstance().getResourceBundle();
        
        //  Initially not available.
        setEnabled(false);
    }


    /************************************************************************
     * PropertyChangeListener implementation.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();

        // Open, close and connection events re-check both conditions: at least one open view and
        // permission 8. For example, closing the last view brings the count to 0 and disables the
        // action whatever the permission.
        if (name == "open_view" || 
            name == "close_view" || 
            name == "connection") {
            //  Listening to events dealing with PC views
            //  being opened/closed
            setEnabled(mPcApp.getViewCount() > 0 && 
                       mPcApp.hasPermission(8));
        } else if (name == "toolbar_state") {
            //  Listen to the toolbar state.
            //  Need to check if System busy (disable)
            int toolbarState = ((Integer)event.getNewValue()).intValue();
            // A toolbar state with bit value 4 set forces a disable. State 6 (binary 110)
            // disables, while state 3 (binary 011) falls through to the view-count and permission
            // check. Integer.MAX_VALUE, which SaveThread sets, has this bit set.
            if ((toolbarState & 4) != 0)
                setEnabled(false);
            else{
                setEnabled(mPcApp.getViewCount() > 0 &&
                           mPcApp.hasPermission(8));
            }
        }
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        save();
    }


    /************************************************************************
     * Implementation
     ***********************************************************************/
    private void save() {
        //  Default to current filename.
        String filename = PricingCenter.getInstance().getActiveTreeView()
                                      .getDocument().getFileName();

        //  But prompt for a name if the document is untitled.
        if (filename.equals(mBundle.getString("pricingcenter.untitled"))) {
            // An untitled document is detected by comparing its name with the localized bundle
            // string pricingcenter.untitled, so the check follows the active locale's text.
            String title = mBundle.getString(
                    "pricingcenter.action.save.filechooser.title");
            filename = PricingCenterUtils.promptForFileName(
                                          new PricingCenterFileFilter(), title);
        }
        
        //  Write the file.
        if (filename != null) {
            // Only a non-null name starts a write. A null from the prompt leaves the document
            // unsaved and the toolbar state unchanged.
            new SaveThread(filename).start();
        }
    }


    /************************************************************************
     * Save thread:
     *   Writes the file on a separate thread.
     ***********************************************************************/
    public class SaveThread extends Thread {
        /**
         * Path that run writes to and later stores as the document's file name; the same string
         * also names the thread through super(filename).
         */
        String filename;
        
        public SaveThread(String filename) {
            super(filename);
            this.filename = filename;
        }

        public void run() {
            PricingCenter pc = PricingCenter.getInstance();
            
            //  Disable actions.
            pc.setToolbarState(Integer.MAX_VALUE);
            
            //  Change cursors. 
            PricingCenterUtils.setWaitCursor();
            
            try {
                //  Update the view only if the write succeeded.
                ListDoc listdoc = pc.getActiveTreeView().getDocument();
                // When writePriceFile returns false, every view update is skipped and the old
                // title and dirty flag stay. The finally block still re-enables the toolbar and
                // restores the cursor.
                if(listdoc.writePriceFile(filename)) {
                // The view changes are posted to the Swing event thread because run executes off
                // it. As a result, the finally block below can run before this runnable does.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Change the view title
                            PricingCenterContext context = 
                                (PricingCenterContext)mPcApp.getApplicationContext();
                            // Only the last path component becomes the view name, e.g.
                            // /home/plans/gold.ipl gives gold.ipl. The full path is what the
                            // document stores.
                            context.setActiveView(new File(filename).getName());
                            pc.updateActiveViewTitle();
                            listdoc.setFileName(filename);
                            // The active tree view is looked up again when the runnable runs, and
                            // that view is the one marked clean.
                            pc.getActiveTreeView().setIsDirty(false);
                            }
                        });
                 }
            } catch(Exception exc) {
                // Failures are logged at level 2 with their stack trace; this block shows nothing
                // to the user.
                PricingCenterUtils.logStackTrace(2, "Problem saving price plans to file...", exc);
            } finally {
                
                //  Enable actions.
                PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                
                //  Change cursors.
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
