/*
 * Saves the active price-plan document under a name the user is always asked for, even if the
 * document already has one. The constructor registers the action as a view listener and starts it
 * disabled. Only open_view, close_view and connection events change its enabled state; toolbar
 * state changes are ignored. After the prompt, a SaveAsThread writes the file in the background
 * and posts the new title, file name and clean flag to the Swing event thread. A cancelled prompt
 * instead resets the toolbar state from the number of open list-document views.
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

public class SaveAsAction
    extends ACAction
    implements PropertyChangeListener
{

    private PricingCenter mPcApp = null;
    private PricingCenterContext mPcAppContext = null;

    private ResourceBundle mBundle;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public SaveAsAction(String name, Application application) {
        
        super(name, application);

        // The cast assumes the Application is a PricingCenter; mPcApp supplies the view count and
        // permission checks.
        mPcApp = (PricingCenter)application;

        //  Add this as a view listener.
        mPcAppContext = (PricingCenterContext)mPcApp.getApplicationContext();
        // The bundle is read after setEnabled, but before any action can fire, so saveAs always
        // finds it set.
        mPcAppContext.addViewListener(this);

        //  Initially not available.
        setEnabled(false);
        
        //set bundle
        mBundle = PricingCenter.getInstance().getResourceBundle();
    }


    /************************************************************************
     * PropertyChangeListener implementation.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();

        // This handler has no toolbar_state branch, so busy toolbar states never disable this
        // action; only the view count and permission 8 do.
        if(name == "open_view" || 
            name == "close_view" || 
            name == "connection") {
            
            //  Only enabled if connection permits and there's a view.
            setEnabled(mPcApp.getViewCount() > 0 && mPcApp.hasPermission(8));
        }
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        
        saveAs();
    }


    /************************************************************************
     * Implementation
     ***********************************************************************/
    private void saveAs() {
        //  Prompt for name of file.
        String title = mBundle.getString(
             "pricingcenter.action.saveas.filechooser.title");
        // The name comes from the prompt alone; the document's current file name is not consulted.
        String filename = PricingCenterUtils.promptForFileName(
                                      new PricingCenterFileFilter(), title);
        
        //  Write the file.
        if (filename != null) {
            // A chosen name starts the background write, and that thread sets and later restores
            // the toolbar state itself.
            new SaveAsThread(filename).start();
        
        // no saving needed
        } else if (mPcAppContext.getListDocViewCount() < 1) {
            // With no name chosen, the toolbar state depends on the open list-document views:
            // fewer than one gives 1016, otherwise ENABLE_ALL_BUTTONS.
            mPcAppContext.setToolbarState(1016);
        } else 
        	mPcAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
    }


    /************************************************************************
     * Save thread:
     *   Writes the file on a separate thread.
     ***********************************************************************/
    public class SaveAsThread extends Thread {
        String filename;
        
        /**
         * The file name also names the thread through super(filename), and run uses it both as the
         * write target and as the stored document name.
         */
        public SaveAsThread(String filename) {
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
                // A false return skips the view update entirely, but the finally block below still
                // re-enables the toolbar and restores the cursor.
                if(listdoc.writePriceFile(filename)) {
                // View changes run later on the Swing event thread, possibly after the finally
                // block has already reset the toolbar.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Change the view title
                            PricingCenterContext context = 
                                (PricingCenterContext)mPcApp.getApplicationContext();
                            // The view gets only the file's base name, e.g. /data/silver.ipl
                            // becomes silver.ipl, while the document keeps the full path.
                            context.setActiveView(new File(filename).getName());
                            pc.updateActiveViewTitle();
                            listdoc.setFileName(filename);
                            pc.getActiveTreeView().setIsDirty(false);
                            }
                        });
                 }

            } catch(Exception exc) {
                // Exceptions from the write are logged at level 2 with their stack trace and are
                // not rethrown.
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
