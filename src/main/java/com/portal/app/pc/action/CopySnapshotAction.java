/*
 * Menu action that, after the user confirms, copies snapshot nodes into the active list tree view.
 * It registers with the application context as a view listener and starts disabled, so it becomes
 * usable only once a view event arrives with a true value. The copy runs inside actionPerformed
 * itself, with the toolbar locked and a wait cursor shown until it ends.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class CopySnapshotAction extends ACAction implements PropertyChangeListener {
    private ResourceBundle mBundle = null;

    public CopySnapshotAction(String cmd, Application app) {
        super(cmd, app);
        ((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        int result = PricingCenterUtils.showConfirmDialog(PricingCenter.getInstance().getApplicationFrame(), mBundle.getString("pricingcenter.action.copysnapshot.confirm"));

        if (result == JOptionPane.YES_OPTION) {
            // Integer.MAX_VALUE sets every bit of the toolbar state for the duration of the copy;
            // the finally block resets it to ENABLE_ALL_BUTTONS even if a copy throws.
            PricingCenter.getInstance().setToolbarState(Integer.MAX_VALUE);
            PricingCenterUtils.setWaitCursor();
            try {
                ListTreeView currentView = PricingCenter.getInstance().getActiveTreeView();

                    // Six node kinds are copied in a fixed order; if one call throws, the later
                    // ones are skipped and the exception is only logged.
                    currentView.copyPlanListNodesFromSnapshot();
                    currentView.copyPlanNodesFromSnapshot();
                    currentView.copyDealNodesFromSnapshot();
                    currentView.copyProductNodesFromSnapshot();
                    currentView.copyDiscountNodesFromSnapshot();
                    currentView.copySponsorshipNodesFromSnapshot();

            } catch (Exception we) {
                PricingCenterUtils.logStackTrace(
                    2,
                    "Problem copying nodes to active list tree...",
                    we);
            } finally {
                PricingCenter.getInstance().setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                PricingCenterUtils.setNormalCursor();
            }
        }
    }

    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();

        // Both open_view and close_view carry a Boolean new value that becomes the enabled flag
        // directly; any other property name is ignored.
        if (state == "open_view") {
            setEnabled((Boolean)e.getNewValue());
        } else if (state == "close_view") {
            setEnabled((Boolean)e.getNewValue());
        }
    }
}
