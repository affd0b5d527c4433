/*
 * One end-to-end test creates a product through the wizard and maps a telephony event to a delayed
 * GSM call event. It then makes a new pipeline rate plan in the plan editor and selects it for
 * that event. Finally it checks the event's usage map, reopens the plan from the product dialog,
 * and reads the renamed plan back from the database by its code. Steps such as window, field,
 * select and answer come from the static PipelineSteps import.
 */
package com.portal.app.pc.product;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.pricing.UsageMap;
import com.solution42.intsmacc.db.tariff.IntRateplan;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

/** A product's event rated by a pipeline rate plan made and chosen in the product dialog. */
class PipelineRatePlanJobsTest {

    /**
     * Windows are closed after the test, so the next one starts from the main window alone.
     */
    @AfterEach
    void close() throws Exception {
        AppFixture.closeAll();
    }

    @Test
    void pipelineRatePlanMadeInTheProductDialogIsAssociatedWithTheEvent() throws Exception {
        activeChangeSet();
        // The plan code is reused to pick the plan in the list, to check the usage map and to
        // query the database.
        String code = code("RP");
        AppFixture.newView();
        ProductSteps.createWithWizard("Pipeline Rated", JOptionPane.YES_OPTION);
        JDialog dialog = AppFixture.waitForDialog("Product - Pipeline Rated");
        EventMapTable events = AppFixture.find(dialog, EventMapTable.class, t -> true);
        AppFixture.onEdt(() -> {
            // The service combo box is the one whose items include the GSM telephony service.
            AppFixture.find(dialog, javax.swing.JComboBox.class,
                    c -> ProductSteps.items(c).contains("/service/telco/gsm/telephony")).setSelectedItem("/service/telco/gsm/telephony");
            AppFixture.press(dialog, "Add");
        });
        // Column 2 of the new row 0 holds the event.
        ProductSteps.chooseInCell(events, 0, 2, "Delayed GSM Call Event");
        PipeLineRatePlanListPanel plans = AppFixture.find(dialog, PipeLineRatePlanListPanel.class, p -> p.isShowing());
        // The editor is modal, so the enabled New button is clicked from a queued task.
        AppFixture.later(() -> AppFixture.find(plans, javax.swing.JButton.class, b -> "New".equals(b.getText()) && b.isEnabled()).doClick());
        JDialog editor = window(PricingCenterJsaDialog.class);
        AppFixture.onEdt(() -> {
            field(editor, "codeColumn").setText(code);
            field(editor, "nameColumn").setText("Pipeline test plan");
            AppFixture.press(editor, "OK");
        });
        waitClosed(editor);
        JTable list = AppFixture.find(plans, JTable.class, t -> true);
        select(list, code);
        pressLater(plans, "Select");
        // Selecting the plan raises a message titled Pricing Center, which is answered with OK.
        answer("Pricing Center", "OK");
        // The usage map is built from the table on the event thread; both the map's plan name and
        // its first plan must carry the new code.
        UsageMap map = AppFixture.onEdt(() -> events.getUsageMapFromTable());
        assertEquals(code, map.getRatePlanName());
        assertEquals(code, map.getRatePlanAt(0).getName());

        // the associated plan opens from the product dialog and its change is saved
        PipelineRateplanPanel shown = AppFixture.find(dialog, PipelineRateplanPanel.class, p -> p.isShowing());
        pressLater(shown, "Open Rate Plan...");
        JDialog opened = window(PricingCenterJsaDialog.class);
        AppFixture.onEdt(() -> {
            field(opened, "nameColumn").setText("Changed plan");
            AppFixture.press(opened, "OK");
        });
        waitClosed(opened);
        // The plan is read back by its code with a bound parameter, and the first match is used.
        IntRateplan plan = (IntRateplan) JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
                .selectWhere(IntRateplan.class, "ifw_rateplan.code = ?", code).get(0);
        assertEquals("Changed plan", plan.getNameColumn());
    }
}
