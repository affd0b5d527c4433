/*
 * Menu action that opens the discount exclusion dialog, enabling itself from view open and close
 * events. The dialog instance comes from DialogFactory, keyed by the dialog's class name and
 * parented to the application frame, and is recycled and then shown.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.discount.DiscountExclusionDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

public class DiscountsProhibitedByPlansAction extends ACAction implements PropertyChangeListener {
    private ResourceBundle mBundle = null;

    /**
     * Kept so actionPerformed can reach the application services frame that parents the dialog.
     */
    private Application application;
    public DiscountsProhibitedByPlansAction(String cmd, Application app) {
        super(cmd, app);
        application = app;
        ((PricingCenterContext)application.getApplicationContext()).addViewListener(this);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        try {
            DiscountExclusionDialog exclusionDlg = (DiscountExclusionDialog) 
                                DialogFactory.getDialog(
                                application.getApplicationServices().getFrame(), 
                                DiscountExclusionDialog.class.getName());
            // recycle() is called on every invocation of the action, before the dialog is made
            // visible.
            exclusionDlg.recycle();
            exclusionDlg.setVisible(true);
        } catch (Exception we) {
            PricingCenterUtils.logStackTrace(
                    2,
                    "Problem in creating Discount exclusion dialog",
                    we);
        } finally {
            // The toolbar and cursor are put back to their normal state whether or not the dialog
            // could be created or shown.
            PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
            PricingCenterUtils.setNormalCursor();
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();

        // The Boolean new value of an open_view or close_view event is used as the enabled flag;
        // other events leave it unchanged.
        if (state == "open_view") {
            setEnabled((Boolean)e.getNewValue());
        } else if (state == "close_view") {
            setEnabled((Boolean)e.getNewValue());
        }
    }
}
