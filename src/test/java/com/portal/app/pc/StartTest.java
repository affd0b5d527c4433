/*
 * Starts the application through the shared fixture and checks that the main frame shows with a
 * menu bar, and that the new, open and newconn actions are enabled.
 */
package com.portal.app.pc;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.portal.appcenter.ApplicationServices;

class StartTest {
    @Test
    void startCreatesTheActionsEnabledAsTheAdminMay() throws Exception {
        JFrame frame = AppFixture.start();
        ApplicationServices services = AppFixture.services();
        assertTrue(frame.isShowing());
        assertNotNull(frame.getJMenuBar());
        for (String name : new String[] {"new", "open", "newconn"}) {
            assertTrue(AppFixture.onEdt(() -> services.getApplicationAction(name).isEnabled()), name);
        }
    }
}
