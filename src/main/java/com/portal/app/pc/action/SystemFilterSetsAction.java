package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.systemfilterset.SystemFilterSetList;
import com.portal.app.pc.systemfilterset.SystemFilterSetManager;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

/**
 * Opens the system filter set manager. Unlike the toolbox actions, it is configured
 * unconditionally and starts enabled if permission 1 is held.
 */
public class SystemFilterSetsAction
    extends ACAction
    implements PropertyChangeListener
{

    public SystemFilterSetsAction(String name, Application application) {
        
        super(name, application);
        
        setConfigured(true);
        ((PricingCenterContext)application.getApplicationContext()).
                addViewListener(this);
        setEnabled(((PricingCenter)application).hasPermission(1));
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        Thread thread = new LoginThread();
        thread.start();
    }
    

    /************************************************************************
     * PropertyChangeListener implementation
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String eventName = event.getPropertyName();

        // The literal-first equals accepts a null name, but the later eventName.equals calls need
        // a non-null name.
        if ("close_systemfilterset".equals(eventName)) {
            //  Enable if permitted.
            setEnabled(PricingCenter.getInstance().hasPermission(1));
        } else if (eventName.equals("toolbar_state")) {
            //  Listen to the toolbar state.
            //  Need to check if System busy (disable).
            //  Also the system filter set manager
            //  must not exist
            int toolbarState = ((Integer)event.getNewValue()).intValue();
            // Bit 0x400 disables the action, so Integer.MAX_VALUE does too. Otherwise it stays
            // disabled while a system filter set manager is active.
            if ((toolbarState & 0x400) != 0) {
                setEnabled(false);
            } else {
                PricingCenter pc = PricingCenter.getInstance();
                setEnabled(pc.getActiveSystemFilterSetManager() == null &&
                           pc.hasPermission(1));
            }
        } else if (eventName.equals("connection")) {
            PricingCenter pc = PricingCenter.getInstance();
            setEnabled(pc.getActiveSystemFilterSetManager() == null &&
                       pc.hasPermission(1));
        }  
    }

    
    /************************************************************************
     * Login thread:
     *   Opens the system filter set manager on a separate thread.
     ***********************************************************************/
    class LoginThread extends Thread {

        public void run() {
            //  Get access to the pricing center
            PricingCenter pc = PricingCenter.getInstance();
            
            //  Change the cursor.
            PricingCenterUtils.setWaitCursor();
            
            
            try {
                // A false result returns early; the finally block still restores the cursor, and
                // the enabled state is left unchanged.
                if (pc.initPipelineAction() != true) {
                    return;
                }
                
                //  Disable this action.
                setEnabled(false);

                // recycle the system filter set utilities
                SystemFilterSetUtils.getInstance().recycle();

                // A missing bundle key throws MissingResourceException, which the catch below
                // turns into a re-enable and a log line.
                ResourceBundle bundle = PricingCenter.getInstance().
                    getResourceBundle();
                
                // get the system filter set manager
                SystemFilterSetManager systemFilterSetManager = 
                    SystemFilterSetManager.getInstance();     
                //  Set the active view
                pc.setChangeSetActiveView(bundle.getString(
                    "systemfilterset.manager.title"));

                // add list view in the navigation area
                SystemFilterSetList systemFilterSetList = 
                    new SystemFilterSetList();                        
                // The list is registered with the application before it listens to the manager.
                // The manager is added to the work area last, so setMaximum applies to the active
                // document after that add.
                pc.addNavigatorTab(systemFilterSetList);
                pc.setSystemFilterSetList(systemFilterSetList);
                
                // add manager in the workarea 
                systemFilterSetManager.setData(null);
                systemFilterSetManager.addPropertyChangeListener(systemFilterSetList);
                pc.addWorkAreaDocument(systemFilterSetManager);
                pc.getActiveDocument().setMaximum(true);                
            } catch (Exception ex) {
                // Any failure after initialisation re-enables the action and logs the exception
                // at level 1, without the stack trace.
                setEnabled(true);
                PricingCenterUtils.log(1, 
                    "Rejecting system filter set action... " + ex);
            } finally {
                //  Change the cursor.
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
