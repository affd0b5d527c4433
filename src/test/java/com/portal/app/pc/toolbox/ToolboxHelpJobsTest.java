/*
 * Checks that the Toolbox and a pipeline screen opened from it each point the help viewer at their
 * own topic. The broker is first reset to the help set's home ID, so each topic check can only
 * pass if the press moved it. The Toolbox opens through its application action, and the Zone Model
 * screen opens from the item under Zone. The finally block hides the viewer, closes the screen if
 * it opened and closes the Toolbox, then waits for it to disappear.
 */
package com.portal.app.pc.toolbox;

import static com.portal.app.pc.AppFixture.find;
import static com.portal.app.pc.AppFixture.findAll;
import static com.portal.app.pc.AppFixture.later;
import static com.portal.app.pc.AppFixture.onEdt;
import static com.portal.app.pc.AppFixture.press;
import static com.portal.app.pc.AppFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;

/** The Toolbox's Help and the Help of a pipeline screen opened from it (help owner from the pipeline context). */
class ToolboxHelpJobsTest {
    @Test
    void toolboxAndItsScreensOpenTheViewerAtTheirTopics() throws Exception {
        AppFixture.start();
        HelpBroker broker = PricingCenter.getInstance().getHelpBroker();
        // Resetting to the home ID means a topic left from an earlier run cannot satisfy the check
        // below.
        onEdt(() -> broker.setCurrentID(broker.getHelpSet().getHomeID().id));
        Action open = AppFixture.services().getApplicationAction("toolbox");
        // Queued because the Toolbox opens as a dialog that waits; it is then found by its title.
        later(() -> open.actionPerformed(new ActionEvent(AppFixture.class, 0, "toolbox")));
        JDialog toolbox = AppFixture.waitForDialog("Toolbox");
        JDialog screen = null;
        try {
            onEdt(() -> press(toolbox, "Help"));
            assertEquals("Toolbox", onEdt(() -> broker.getCurrentID().id));

            onEdt(() -> press(toolbox, "Zone"));
            // The item is searched in every window because the popup may show in a window of its
            // own.
            JMenuItem item = waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    for (JMenuItem m : findAll(w, JMenuItem.class, m -> "Zone Model".equals(m.getText()) && m.isShowing())) {
                        return m;
                    }
                }
                return null;
            });
            // Closes the popup before the queued click so the menu does not stay open over the
            // screen.
            onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
            later(item::doClick);
            screen = AppFixture.waitForDialog("Zone Model");
            JDialog list = screen;
            // The screen's help button is the one with an icon and empty text.
            onEdt(() -> find(list, JButton.class, b -> b.getIcon() != null && b.getText().isEmpty()).doClick());
            assertEquals("ZoneModelFramePanel", onEdt(() -> broker.getCurrentID().id));
        } finally {
            JDialog list = screen;
            onEdt(() -> {
                // The viewer is hidden so it does not stay open after the test.
                broker.setDisplayed(false);
                if (list != null) {
                    press(list, "Close");
                }
                // A closing event is sent so the Toolbox's own close handling runs, and the wait
                // below confirms it has gone.
                toolbox.dispatchEvent(new WindowEvent(toolbox, WindowEvent.WINDOW_CLOSING));
            });
            waitFor(() -> toolbox.isShowing() ? null : toolbox);
        }
    }
}
