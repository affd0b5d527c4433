/*
 * Drives the running application through the fixture to check the pipeline side. One test checks
 * that a login leaves the pipeline database, its sequence store and its discount model pool in
 * place. Another checks that a login to an unreachable database is reported and that the toolbox
 * then stays closed. A third checks that a discount model created in the Toolbox can be picked for
 * a discount's usage map. The failed-login test changes a shared settings property, so its finally
 * block puts the URL back and logs in again before later tests run.
 */
package com.portal.app.pc.smacc;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.DiscountDialog;
import com.portal.app.pc.discount.DiscountUsageMapTable;
import com.portal.app.pc.discount.PipelineDiscountModelListPanel;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.pricing.DiscountUsageMap;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.modellayer.JsaPool;

/** Pipeline login, and a discount model made in the Toolbox used by a discount. */
class PipelineJobsTest {

    @Test
    void pipelineLoginOpensTheDatabaseAndTheStatusBarTellsBothConnections() throws Exception {
        AppFixture.start();
        PricingCenter pc = PricingCenter.getInstance();
        // The database checks below only mean something once the pipeline connection is up.
        assertTrue(pc.isSmaccConnected());
        // the login parameters of the realtime server name the database user, host and port
        assertEquals("Realtime: root.0.0.0.1@localhost:11960  |  Pipeline: pin@localhost:9092",
                AppFixture.services().getStatusBar().getToolTipText());
        // Both lookups go through the global default database and session, so they check the state
        // left by the login just made.
        assertTrue(JsaGlobal.DEFAULT_DB.getSequenceStore().getSequence("ifw_seq_discountmodel") != null);
        // instanceof is false for null too, so this one assertion checks both that a pool is
        // registered under the discount model class name and that it is a JsaPool.
        assertTrue(JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPools().get(IntDiscountModel.class.getName()) instanceof JsaPool);
    }

    @Test
    void failedPipelineLoginIsReportedAndThePipelineActionsStayOff() throws Exception {
        AppFixture.start();
        Properties settings = AppFixture.services().getProperties();
        // The old URL is kept so the finally block can restore it; otherwise the bad URL would
        // stay in the properties for every later login.
        String url = settings.getProperty("system.database.driver.h2.URL");
        try {
            // IFEXISTS=TRUE stops H2 from creating a new database at that path, so the connection
            // fails instead of opening an empty file.
            settings.setProperty("system.database.driver.h2.URL", "jdbc:h2:file:/nonexistent/pipeline;IFEXISTS=TRUE");
            // Logging in again makes the application use the changed URL; the pipeline failure
            // comes up as a message that answer reads and dismisses.
            AppFixture.newConnection(AppFixture.ADMIN);
            assertEquals("The pipeline database could not be reached.", answer("Pricing Center", "OK"));
            assertFalse(PricingCenter.getInstance().isSmaccConnected());

            // With the pipeline down, the toolbox action is expected to report the failed login
            // instead of opening.
            perform("toolbox");
            assertEquals("The login to the pipeline database failed.", answer("Pricing Center", "OK"));
            // Scans all windows on the event thread; the lambda returns false as soon as a showing
            // Toolbox turns up, so the assertion holds only when none is shown.
            assertTrue(AppFixture.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Toolbox && w.isShowing()) {
                        return false;
                    }
                }
                return true;
            }));
        } finally {
            // Restores the URL, logs in again and waits for the pipeline connection, so later
            // tests start connected even when an assertion above failed.
            settings.setProperty("system.database.driver.h2.URL", url);
            AppFixture.newConnection(AppFixture.ADMIN);
            AppFixture.waitFor(() -> PricingCenter.getInstance().isSmaccConnected() ? true : null);
        }
    }

    @Test
    void discountModelMadeInTheToolboxIsAssociatedWithADiscountEvent() throws Exception {
        // code appends base-36 digits of the clock to the prefix, so reruns against the same
        // database get a fresh code.
        String code = code("DM");
        JDialog toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Discount", "Discount Model");
        JDialog list = AppFixture.waitForDialog("Discount Model");
        pressLater(list, "New");
        JDialog editor = AppFixture.waitForDialog("Discount Models");
        AppFixture.onEdt(() -> {
            // Fields are found by the business object attribute they are bound to, not by their
            // labels.
            field(editor, "codeColumn").setText(code);
            field(editor, "nameColumn").setText("Model of the pipeline test");
            AppFixture.press(editor, "OK");
        });
        waitClosed(editor);
        // The saved model must show up in the list's table, found by its code in any cell.
        assertTrue(rowOf(AppFixture.find(list, JTable.class, t -> true), code) >= 0);
        AppFixture.onEdt(() -> AppFixture.press(list, "Close"));
        close(toolbox);

        // The view count is read before the action because perform only queues it; the wait below
        // ends once a new view has been added.
        int views = PricingCenter.getInstance().getViewCount();
        perform("new");
        AppFixture.waitFor(() -> PricingCenter.getInstance().getViewCount() > views ? true : null);
        perform("newdiscount");
        DiscountDialog dialog = window(DiscountDialog.class);
        DiscountUsageMapTable usage = AppFixture.find(dialog, DiscountUsageMapTable.class, t -> true);
        AppFixture.onEdt(() -> {
            // The row just added is taken to be the selected one, and its column 2 is then edited.
            AppFixture.press(dialog, "Add");
            int row = usage.getSelectedRow();
            usage.changeSelection(row, 2, false, false);
            usage.editCellAt(row, 2);
            javax.swing.JComboBox combo = (javax.swing.JComboBox) usage.getEditorComponent();
            // The popup is shown and hidden around the selection, as a user's pick would do;
            // choosing the discount model entry is expected to bring up the model list panel read
            // below.
            combo.showPopup();
            combo.setSelectedItem(DiscountUsageMapTable.DISCOUNT_MODEL);
            combo.hidePopup();
        });
        PipelineDiscountModelListPanel models = AppFixture.find(dialog, PipelineDiscountModelListPanel.class, p -> p.isShowing());
        // Picks the new model by its code in the pipeline panel's table; select fails the test if
        // the code is not listed.
        select(models.getPipelinePanel().getTable(), code);
        pressLater(models, "Select");
        // The message that follows Select is dismissed with OK; its text is not checked.
        answer("Pricing Center", "OK");
        DiscountUsageMap map = AppFixture.onEdt(() -> usage.getSelectedUsageMap());
        // The usage map now names the model by its code, with structure type 1.
        assertEquals(code, map.getDiscountModelName());
        assertEquals(1, map.getDiscountStructureType());
        // Cancel closes the dialog; the view is marked clean first, so closing it does not treat
        // it as changed.
        AppFixture.onEdt(() -> {
            AppFixture.press(dialog, "Cancel");
            PricingCenter pc = PricingCenter.getInstance();
            pc.getActiveTreeView().setIsDirty(false);
            pc.closeActiveView();
        });
    }
}
