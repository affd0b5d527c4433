/*
 * Opens the toolbox dialog, and only when the application reports isSmaccEnabled. Then the
 * constructor registers a view listener and enables the action from permission 1; otherwise the
 * action is marked unconfigured. Connection events re-check the permission. actionPerformed
 * requires the pipeline initialization to succeed before it creates and shows the toolbox.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ToolboxAction
    extends ACAction
    implements PropertyChangeListener
{
    private PricingCenter mApp = null;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public ToolboxAction(String name, Application application) {
        
        super(name, application);

        mApp = (PricingCenter)application;

        // The check is made once, at construction, and decides whether this action ever listens
        // for events.
        if(mApp.isSmaccEnabled()) {
        	//  Listen for enable/disable.
        	((PricingCenterContext)mApp.getApplicationContext()).addViewListener(this);

        	//  Initially available if permitted.
        	setEnabled(mApp.hasPermission(1));
        	
        } else {
        	
        	// Without SMACC the action is marked unconfigured and never registers as a listener.
        	setConfigured(false);
        
        }
    }


    /************************************************************************
     * PropertyChangeListener implementation:
     *   Handle property events.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();

        // Only connection events re-evaluate permission 1; any other event is ignored.
        if (propName == "connection") {
            setEnabled(mApp.hasPermission(1));
        }
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        // When initPipelineAction returns false, the method returns and no toolbox is created or
        // shown.
        if (!mApp.initPipelineAction()) {
            return;
        }
        
        //  Show the dialog.
        Toolbox.createToolbox(mApp.getApplicationFrame()).setVisible(true);
    }

}
