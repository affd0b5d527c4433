/*
 * Creates, edits and deletes network operators in the Toolbox and checks the realtime side each
 * time: the PLMN alias of roaming services, read through an opcode call, and the fraud limits,
 * read through RoamingController. Each operator is linked to a roaming account picked in the
 * Search Roaming Accounts dialog, and its limits are typed into the roaming panel's table. Two
 * tests first insert an operator straight into the pipeline database so that its code is taken.
 * They then check that a failed save leaves the realtime data unchanged, and that saving again
 * with a free code links the account.
 */
package com.portal.app.pc.smacc.networkoperator;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.portal.pcm.FList;
import com.portal.pcm.PortalContext;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAliasList;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

/** Network operators linked to roaming accounts of the realtime server. */
class NetworkOperatorJobsTest {

    @Test
    void networkOperatorLinkedToARoamingAccountIsCreatedChangedAndDeleted() throws Exception {
        String code = code("NO");
        // A fresh five-digit id, so an alias found later most likely comes from this operator.
        String plmn = plmn();
        JDialog toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Roaming", "Network Operator");
        JDialog list = AppFixture.waitForDialog("Network Operator");
        JDialog editor = newOperator(list, code, plmn, "0.0.0.1-1002");
        setLimit(editor, "TEL", "100");
        AppFixture.onEdt(() -> AppFixture.press(editor, "OK"));
        waitClosed(editor);
        JTable operators = AppFixture.find(list, JTable.class, t -> true);
        // The code and the account number are looked up in the list; equal row indexes show them
        // on one line.
        assertEquals(rowOf(operators, code), rowOf(operators, "1002"));
        // The PLMN is checked on both services, the odd id as incollect and the even one as
        // outcollect.
        assertEquals(plmn, alias(1021));
        assertEquals(plmn, alias(1022));
        // The TEL limit typed as 100 is read back from profile 1002.
        assertEquals("100", RoamingController.getInstance().getFraudLimitsFromProfile(1002L).get("TEL"));

        // change the limit
        select(operators, code);
        pressLater(list, "Edit");
        JDialog again = window(PricingCenterJsaDialog.class);
        // Only the limit changes, so the profile must then hold 250.
        setLimit(again, "TEL", "250");
        AppFixture.onEdt(() -> AppFixture.press(again, "OK"));
        waitClosed(again);
        assertEquals("250", RoamingController.getInstance().getFraudLimitsFromProfile(1002L).get("TEL"));

        // delete the operator
        select(operators, code);
        pressLater(list, "Delete");
        // Delete asks for confirmation; answering Yes lets it go ahead.
        answer("Confirm", "Yes");
        // The list is polled until no cell shows the code any more.
        AppFixture.waitFor(() -> rowOf(operators, code) < 0 ? Boolean.TRUE : null);
        // With the operator gone, alias returns the empty string, and the profile holds no limits.
        assertEquals("", alias(1021));
        assertTrue(RoamingController.getInstance().getFraudLimitsFromProfile(1002L).isEmpty());
        AppFixture.onEdt(() -> AppFixture.press(list, "Close"));
        close(toolbox);
    }

    @Test
    void operatorThatCannotBeSavedLeavesTheRoamingAccountUnchanged() throws Exception {
        AppFixture.start();
        // The operator stored here owns the code that the editor below reuses.
        String code = takenCode();
        JDialog toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Roaming", "Network Operator");
        JDialog list = AppFixture.waitForDialog("Network Operator");
        // the code is taken: the pipeline insert fails, and the realtime changes are rolled back
        JDialog editor = newOperator(list, code, plmn(), "0.0.0.1-1003");
        // a roaming account with no fraud limits is refused first
        pressLater(editor, "OK");
        // The title is the application name, and the message only has to start with the fraud
        // limit text.
        assertTrue(answer(PricingCenter.getAppName(), "OK").startsWith("A roaming account needs fraud limits."));
        // After the refusal the editor stays open, so a limit can be added.
        assertTrue(AppFixture.onEdt(editor::isShowing));
        // With an SMS limit the save gets past the fraud limit check and is reported under Error.
        setLimit(editor, "SMS", "40");
        pressLater(editor, "OK");
        answer("Error", "OK");
        assertTrue(AppFixture.onEdt(editor::isShowing));
        // Service 1031 keeps no alias, and profile 1003 no limits, after the failed save.
        assertEquals("", alias(1031));
        assertTrue(RoamingController.getInstance().getFraudLimitsFromProfile(1003L).isEmpty());
        AppFixture.onEdt(() -> AppFixture.press(editor, "Cancel"));
        AppFixture.onEdt(() -> AppFixture.press(list, "Close"));
        close(toolbox);
    }

    @Test
    void operatorSavedAgainAfterAFailedSaveGetsItsRoamingAccount() throws Exception {
        AppFixture.start();
        String taken = takenCode();
        JDialog toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Roaming", "Network Operator");
        JDialog list = AppFixture.waitForDialog("Network Operator");
        String plmn = plmn();
        JDialog editor = newOperator(list, taken, plmn, "0.0.0.1-1001");
        setLimit(editor, "SMS", "40");
        pressLater(editor, "OK");
        // The error of the first save is dismissed, and the same editor is used for the second
        // try.
        answer("Error", "OK");
        // the user takes a free code and saves again: the roaming account is linked now
        String code = code("NO");
        NetworkOperatorPanel panel = AppFixture.find(editor, NetworkOperatorPanel.class, p -> true);
        // Only the code changes; the PLMN, the account and the SMS limit of the first try stay in
        // the editor.
        AppFixture.onEdt(() -> panel.codeField.setText(code));
        AppFixture.onEdt(() -> AppFixture.press(editor, "OK"));
        waitClosed(editor);
        // This time the save goes through: service 1011 shows the PLMN and profile 1001 the limit
        // of 40.
        assertEquals(plmn, alias(1011));
        assertEquals("40", RoamingController.getInstance().getFraudLimitsFromProfile(1001L).get("SMS"));
        AppFixture.onEdt(() -> AppFixture.press(list, "Close"));
        close(toolbox);
    }

    /** The code of a network operator stored in the pipeline database. */
    private static String takenCode() throws Exception {
        String code = code("NO");
        // Only the code and a fresh PLMN id are set before the insert.
        IntNetworkOperator existing = new IntNetworkOperator();
        existing.setCodeColumn(code);
        existing.setValue("plmn_id", plmn());
        JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().insert(existing);
        return code;
    }

    /** A PLMN id of five digits not used before. */
    static String plmn() {
        // floorMod keeps the remainder in 0..89999 even for a negative clock value, so the id is
        // in 10000..99999; a clock value of 123456 gives 10000 + 33456 = 43456.
        return String.valueOf(10000 + Math.floorMod(System.nanoTime(), 90000L));
    }

    /** New in the list of operators: the operator's fields and its roaming account, found by the account search. */
    static JDialog newOperator(JDialog list, String code, String plmnId, String accountNo) throws Exception {
        pressLater(list, "New");
        JDialog editor = window(PricingCenterJsaDialog.class);
        NetworkOperatorPanel panel = AppFixture.find(editor, NetworkOperatorPanel.class, p -> true);
        AppFixture.onEdt(() -> {
            panel.codeField.setText(code);
            panel.nameField.setText("Operator " + code);
            // JComboBox.setSelectedIndex throws for an index out of range, so the currency list
            // needs at least two entries and the tax groups at least one.
            panel.currencyField.setSelectedIndex(1);
            panel.taxgroupField.setSelectedIndex(0);
            panel.plmn_idField.setText(plmnId);
        });
        // Search... opens the roaming account search; its Search button lists the accounts and the
        // row with the account number is selected.
        pressLater(editor, "Search...");
        JDialog search = AppFixture.waitForDialog("Search Roaming Accounts");
        AppFixture.onEdt(() -> AppFixture.press(search, "Search"));
        select(AppFixture.find(search, JTable.class, t -> true), accountNo);
        AppFixture.onEdt(() -> AppFixture.press(search, "OK"));
        waitClosed(search);
        return editor;
    }

    /** Types a fraud limit of an event type into the roaming panel's table. */
    static void setLimit(JDialog editor, String eventType, String limit) throws Exception {
        // The table is searched inside the roaming panel only.
        JTable limits = AppFixture.find(AppFixture.find(editor, RoamingPanel.class, p -> true), JTable.class, t -> true);
        // The row of the event type is found by its text in any column, and column 1 takes the
        // limit.
        int row = rowOf(limits, eventType);
        AppFixture.onEdt(() -> {
            limits.editCellAt(row, 1);
            ((javax.swing.JTextField) limits.getEditorComponent()).setText(limit);
        });
    }

    /** The PLMN alias of a roaming service of the realtime server. */
    static String alias(long service) throws Exception {
        // The combined connection's current database number goes into the poid read below.
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList in = new FList();
        // Odd service ids are read as incollect and even ones as outcollect, so 1021 is an
        // incollect service and 1022 an outcollect one.
        in.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), service, service % 2 == 1 ? "/service/settlement/roaming/incollect" : "/service/settlement/roaming/outcollect"));
        FList out = ctx.opcode(3, in);
        SparseArray aliases = out.get(FldAliasList.getInst());
        // A missing alias list, or one with no element, yields "", which the delete and
        // failed-save checks expect; otherwise the name of one element is returned.
        return aliases == null || aliases.getAnyElement() == null ? "" : String.valueOf(aliases.getAnyElement().get(FldName.getInst()));
    }
}
