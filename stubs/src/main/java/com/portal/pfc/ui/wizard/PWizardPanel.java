/* Stand-in for the widget library's wizard page: one step of a wizard, which loads and collects its data, written from this program's callers. */
package com.portal.pfc.ui.wizard;

import javax.swing.JPanel;

public class PWizardPanel extends JPanel {
    /** Whether the wizard may leave this page with Next (or Finish), or with Back. */
    protected boolean mCanMoveForward = true;
    protected boolean mCanMoveBackward = true;

    /** Called each time the page is shown; a page without data has nothing to load. */
    public void initData() {
    }

    /**
     * Called when the page is left: with validate true (Next, Finish) a false answer keeps the
     * wizard on the page. A page without data has nothing to collect.
     */
    public boolean collectData(boolean validate) {
        return true;
    }
}
