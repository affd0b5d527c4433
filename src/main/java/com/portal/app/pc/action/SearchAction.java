package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.search.SearchDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Opens the search dialog. View events set the enabled state from the event's value; connection
 * and toolbar events set it from the view count and permission 1.
 */
public class SearchAction
    extends ACAction
    implements PropertyChangeListener
{

    private PricingCenter mPCApp = null;
    private PricingCenterContext mPCAppContext = null;


    /************************************************************************
     * Constructor.
     ***********************************************************************/
    public SearchAction(String name, Application application) {
        
        super(name, application);

        mPCApp = (PricingCenter)application;

        //  Add this as a view listener.
        mPCAppContext = (PricingCenterContext)mPCApp.getApplicationContext();
        mPCAppContext.addViewListener(this);

        //  Initially not available.
        setEnabled(false);
    }


    /************************************************************************
     * Override ACAction method.
     ***********************************************************************/
    public void actionPerformed(ActionEvent event) {
        SearchDialog searchDialog = (SearchDialog)DialogFactory.getDialog(
                mPCApp.getApplicationServices().getFrame(), 
                SearchDialog.class.getName());
        searchDialog.setVisible(true);
    }


    /************************************************************************
     * PropertyChangeListener implementation.
     ***********************************************************************/
    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();

        // Names are compared with ==, so event names must be the same interned String as these
        // literals.
        if (propName == "open_view" || 
            propName == "close_view" || 
            propName == "connection") {
            
            //  Listening to events dealing with PC views.
            // A connection event carries the permissions, not a Boolean: the view count and
            // permission 1 decide then. Only open_view then recycles the dialog.
            setEnabled(propName == "connection" ? mPCApp.getViewCount() > 0 && mPCApp.hasPermission(1)
                    : (Boolean)event.getNewValue());
            if (propName == "open_view") {
                SearchDialog searchDialog = (SearchDialog)DialogFactory.
                        getDialog(mPCApp.getApplicationServices().getFrame(), 
                        SearchDialog.class.getName());
                
                searchDialog.recycle();
            }
        } else if (propName == "toolbar_state") {
            //  Listen to the toolbar state.
            //  Need to check if System busy (disable)
            int toolbarState = ((Integer)event.getNewValue()).intValue();
            // Bit 0x800 of the toolbar state disables search, so Integer.MAX_VALUE does too. Any
            // other state re-checks for an open view and permission 1.
            if ((toolbarState & 0x800) != 0) {
                setEnabled(false);
            } else {
                setEnabled(mPCApp.getViewCount() > 0 && 
                           mPCApp.hasPermission(1));
            }
        }
    }
}
