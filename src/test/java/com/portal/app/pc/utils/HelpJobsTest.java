/*
 * Opens the date selector dialog as DialogFactory builds it, presses its Help button and checks
 * through the application's HelpBroker that the viewer is shown at the DateSelectorDialog topic.
 */
package com.portal.app.pc.utils;

import static com.portal.app.pc.AppFixture.later;
import static com.portal.app.pc.AppFixture.onEdt;
import static com.portal.app.pc.AppFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.help.HelpBroker;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;

/** Help on a dialog opens the shipped help set's viewer at the dialog's topic. */
class HelpJobsTest {
    @Test
    void helpOnADialogOpensTheViewerAtItsTopic() throws Exception {
        JFrame frame = AppFixture.start();
        HelpBroker broker = PricingCenter.getInstance().getHelpBroker();
        // The broker first moves to the help set's home topic. Finding DateSelectorDialog later
        // then shows that the Help button set it.
        onEdt(() -> broker.setCurrentID(broker.getHelpSet().getHomeID().id));
        // As the program's date cells open it.
        PricingCenterDialog dialog = onEdt(() -> DialogFactory.getDialog(frame, DateSelectorDialog.class.getName()));
        later(() -> dialog.setVisible(true));
        waitFor(() -> dialog.isShowing() ? dialog : null);
        try {
            onEdt(() -> dialog.getButtonType(PricingCenterDialog.HELP_BUTTON).doClick());
            assertTrue(onEdt(broker::isDisplayed));
            assertEquals("DateSelectorDialog", onEdt(() -> broker.getCurrentID().id));
        } finally {
            // The viewer is hidden and the dialog cancelled even when an assertion fails, since
            // this class has no after-each cleanup.
            onEdt(() -> {
                broker.setDisplayed(false);
                dialog.getButtonType(PricingCenterDialog.CANCEL_BUTTON).doClick();
            });
        }
    }
}
