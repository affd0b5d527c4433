/*
 * Opens the setup toolbox dialog, and only when the application reports isSmaccEnabled. In that
 * case the constructor registers the action as a view listener and enables it from permission 1;
 * otherwise the action is marked unconfigured. Connection events re-check the permission.
 * actionPerformed runs the pipeline initialization first and creates and shows the toolbox only if
 * it succeeds.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.toolbox.SetupToolbox;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class SetupToolboxAction
    extends ACAction
    implements PropertyChangeListener
{
    private PricingCenter mApp = null;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public SetupToolboxAction(String name, Application application) {
        
        super(name, application);

        mApp = (PricingCenter)application;

        // The check runs once, at construction; a later change to isSmaccEnabled does not
        // reconfigure the action.
        if(mApp.isSmaccEnabled()) {
        	//  Listen for enable/disable.
        	((PricingCenterContext)mApp.getApplicationContext()).addViewListener(this);

        	//  Initially available if permitted.
        	setEnabled(mApp.hasPermission(1));
        	
        } else {
        	
        	// No listener is registered on this branch, so propertyChange receives nothing from
        	// the context.
        	setConfigured(false);
        
        }
    }


    /************************************************************************
     * PropertyChangeListener implementation:
     *   Handle property events.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();

        // Only connection events matter; every other property name leaves the enabled state as it
        // is.
        if (propName == "connection") {
            setEnabled(mApp.hasPermission(1));
        }
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        // A false return from initPipelineAction ends the action without creating any dialog.
        if (!mApp.initPipelineAction()) {
            return;
        }
        
        // The toolbox is created against the application frame on each invocation.
        SetupToolbox toolbox = SetupToolbox.createToolbox(mApp.getApplicationFrame());

        //  Show the dialog.
        toolbox.setVisible(true);
    }

}
