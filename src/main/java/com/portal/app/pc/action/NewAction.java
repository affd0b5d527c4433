/*
 * Action that loads price plans from the connected system into a new list document and opens a
 * view named after the host. It is enabled by permission 1 and disabled whenever a toolbar state
 * with its lowest bit set is published. The work happens on NewThread: it obtains a combined
 * connection, populates a ListDoc, schedules view creation on the Swing event thread and closes
 * the connection on both the success and the failure paths.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.pcm.PortalContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class NewAction extends ACAction implements PropertyChangeListener {
    private PricingCenter mPCApp = null;
    private PricingCenterContext mPCAppContext = null;

    /**
     * Constructor for the NewAction object
     */
    public NewAction(
            String cmd,
            Application app)
    {
        super(cmd, app);
        mPCApp = (PricingCenter)app;
        mPCAppContext = (PricingCenterContext)mPCApp.getApplicationContext();
        mPCAppContext.addViewListener(this);
        setEnabled(mPCApp.hasPermission(1));
    }

    public void propertyChange(PropertyChangeEvent e) {
        String state = e.getPropertyName();

        if (state == "toolbar_state") {
            // Only the lowest bit is tested: Integer.MAX_VALUE, published while a load runs, has
            // it set and disables the action; 3068 is even, so publishing it re-enables the action
            // subject to permission 1.
            if ((((Integer)e.getNewValue()).intValue() & 1) != 0) {
                setEnabled(false);
            } else {
                setEnabled(mPCApp.hasPermission(1));
            }
        } else if (state == "connection") {
            setEnabled(mPCApp.hasPermission(1));
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        new NewThread().start();
    }

    /**
     * Restores the toolbar after an unsuccessful load: state 3068 when no list document view
     * exists, otherwise all buttons enabled.
     */
    private void resetToolBarButtons()
    {
        if (mPCAppContext.getListDocViewCount() < 1) {
            mPCAppContext.setToolbarState(3068);
        } else {
            mPCAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
        }
    }

    public class NewThread extends Thread {
        public void run() {
            // Obtain portal connection context
            final PortalContext ctx = mPCApp.getCombinedConnection();
            // Without a connection the thread ends at once, leaving the toolbar and cursor as they
            // were.
            if (ctx == null) {
                return;
            }
            mPCAppContext.setToolbarState(Integer.MAX_VALUE);
            PricingCenterUtils.setWaitCursor();
            try {
                // Create a ListDoc and populate from Portal
                final ListDoc listdoc = new ListDoc();
                if (ctx != null && listdoc.populate(ctx) == true) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            String host = ctx.getHost();
                            // When the context reports no host, the application's current host
                            // names the view instead.
                            if (host == null) {
                                host = PricingCenter.getInstance().getCurrentHost();
                            }
                            mPCAppContext.setActiveView(host);
                            listdoc.addListDocComponents();
                        }
                    });
                    // All buttons are enabled as soon as view creation is queued, possibly before
                    // the Runnable has run on the event thread.
                    mPCAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
                } else {
                    resetToolBarButtons();
                }

                // Logout from Portal
                ctx.close(true);
            } catch (Exception we) {
                resetToolBarButtons();
                PricingCenterUtils.logStackTrace(
                    2,
                    "Problem loading Portal price plans...",
                    we);
                try {
                    // A second close is attempted after a failure, and any error it raises is
                    // swallowed so the logged load error stands alone.
                    ctx.close(true);
                } catch (Exception ce) {
                }
            } finally {
                PricingCenterUtils.setNormalCursor();
            }
        }
    }
}
