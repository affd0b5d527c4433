/*
 * Creates a discount rule in the Toolbox, opens a new step of it and checks what the step editor
 * saves: the threshold, an expression built in the expression helper and balance impacts added
 * from the step's Actions menu. newStep sets the fields toolbox, list, ruleEditor and steps, and
 * the @AfterEach method uses them to cancel the rule editor and close the list and the toolbox, so
 * every test calls newStep first. Steps are read back by editing the first row of the rule's step
 * table again and comparing the shown fields and impact rows.
 */
package com.portal.app.pc.smacc.discount;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.regex.ExpressionHelperPanel;

/** Discount steps and their balance impacts, built with the expression helper. */
class DiscountStepJobsTest {

    /**
     * Builds an expression in the expression helper opened by the link of the dialog: the
     * variable by its place in the list (bal, eBal, total, eVal), eVal with an EDR field.
     */
    static void buildExpression(JDialog owner, int variable, String edrField) throws Exception {
        pressLater(owner, "Expression Helper...");
        // The helper's title is the link text itself, dots included.
        JDialog helper = AppFixture.waitForDialog("Expression Helper...");
        ExpressionHelperPanel panel = AppFixture.find(helper, ExpressionHelperPanel.class, p -> true);
        AppFixture.onEdt(() -> {
            panel.getVariableCombo().setSelectedIndex(variable);
            if (edrField != null) {
                // When an EDR field is given, it goes into the one showing text field of the
                // panel; the callers here pass a field only with variable 3.
                AppFixture.find(panel, JTextField.class, f -> f.isShowing()).setText(edrField);
            }
        });
        pressLater(helper, "OK");
        // Confirming with Yes in the message that follows OK accepts the expression; the helper is
        // then expected to close.
        answer("Pricing Center", "Yes");
        waitClosed(helper);
    }

    /** Adds a balance impact through the step's Actions menu. */
    static void addBalanceImpact(JDialog step, boolean amount, String value, int variable, String edrField) throws Exception {
        choose(step, "Actions", "New");
        JDialog dialog = AppFixture.waitForDialog("Discount Balance Impact");
        DiscountBalanceImpactPanel panel = AppFixture.find(dialog, DiscountBalanceImpactPanel.class, p -> true);
        // amount picks the amount radio button and field, otherwise the percentage pair; the value
        // is typed as given, so 10 as a percentage is later found as 0.1 in the impact table.
        AppFixture.onEdt(() -> {
            (amount ? panel.amountButton : panel.percentageButton).doClick();
            (amount ? panel.amountField : panel.percentageField).setText(value);
        });
        // The expression is built from the balance impact dialog's own Expression Helper link.
        buildExpression(dialog, variable, edrField);
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        waitClosed(dialog);
    }

    /**
     * Set by newStep and used by closeEditors after each test.
     */
    private JDialog toolbox;
    private JDialog list;
    private JDialog ruleEditor;
    /**
     * The steps tab of the rule editor, where new steps are made and saved ones are listed.
     */
    private Container steps;

    /** A new discount rule saved in the Toolbox; returns the editor of a new step of it. */
    JDialog newStep() throws Exception {
        toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Discount", "Discount Rule");
        list = AppFixture.waitForDialog("Discount Rule");
        pressLater(list, "New");
        ruleEditor = AppFixture.waitForDialog("Discount rule");
        AppFixture.onEdt(() -> {
            field(ruleEditor, "codeColumn").setText(code("DR"));
            field(ruleEditor, "nameColumn").setText("Rule of the step test");
            // Apply, not OK, keeps the rule editor open for the steps tab used next.
            AppFixture.press(ruleEditor, "Apply");
        });
        JTabbedPane tabs = AppFixture.find(ruleEditor, JTabbedPane.class, t -> true);
        // The second tab holds the steps; it is selected first so that its New button is showing
        // when it is looked up.
        steps = (Container) AppFixture.onEdt(() -> {
            tabs.setSelectedIndex(1);
            return tabs.getComponentAt(1);
        });
        pressLater(steps, "New");
        return AppFixture.waitForDialog("Discount Step");
    }

    @AfterEach
    void closeEditors() throws Exception {
        // Cancel on the rule editor and Close on the list run in one event-thread task, then the
        // toolbox is closed as its close box would close it.
        AppFixture.onEdt(() -> {
            AppFixture.press(ruleEditor, "Cancel");
            AppFixture.press(list, "Close");
        });
        close(toolbox);
    }

    @Test
    void discountStepWithTwoBalanceImpactsAndAnExpressionIsSavedAndReadBack() throws Exception {
        JDialog step = newStep();
        DiscountStepPanel stepPanel = AppFixture.find(step, DiscountStepPanel.class, p -> true);
        AppFixture.onEdt(() -> {
            // A from threshold of 10 is typed and the expression option is chosen, so the
            // expression built next is part of the step.
            field(step, "threshold_fromColumn").setText("10");
            stepPanel.expressionButton.doClick();
        });
        // Variable 2 is total, so an enabled field is expected to read Total on read-back.
        buildExpression(step, 2, null);
        AppFixture.onEdt(() -> AppFixture.press(step, "Apply"));
        // One impact by amount 5 with eVal of DETAIL.DURATION and one by percentage 10 with total;
        // the read-back checks both rows.
        addBalanceImpact(step, true, "5", 3, "DETAIL.DURATION");
        addBalanceImpact(step, false, "10", 2, null);
        AppFixture.onEdt(() -> AppFixture.press(step, "OK"));
        waitClosed(step);

        // read back: the step opened again from the rule's list of steps
        JTable stepTable = AppFixture.find(steps, JTable.class, t -> true);
        // The new rule has only this step, so row 0 is the one just saved.
        AppFixture.onEdt(() -> stepTable.setRowSelectionInterval(0, 0));
        pressLater(steps, "Edit");
        JDialog again = AppFixture.waitForDialog("Discount Step");
        DiscountStepPanel panel = AppFixture.find(again, DiscountStepPanel.class, p -> true);
        JTable impacts = AppFixture.find(again, JTable.class, t -> true);
        assertTrue(AppFixture.onEdt(() -> panel.expressionButton.isSelected()));
        // Exactly one enabled field must show Total, the expression saved for the step.
        assertEquals(1, AppFixture.findAll(again, JTextField.class, f -> f.isEnabled() && "Total".equals(f.getText())).size());
        assertEquals("10", AppFixture.onEdt(() -> field(again, "threshold_fromColumn").getText()));
        assertEquals(2, AppFixture.onEdt(impacts::getRowCount));
        // The eVal impact is listed as the expression text, with the field name in quotes.
        assertTrue(rowOf(impacts, "eVal(\"DETAIL.DURATION\")") >= 0);
        assertTrue(rowOf(impacts, "Total") >= 0);
        assertTrue(rowOf(impacts, "0.1") >= 0);
        AppFixture.onEdt(() -> AppFixture.press(again, "Cancel"));
        waitClosed(again);
    }

    @Test
    void newStepKeepsTheDefaultThresholdTo() throws Exception {
        JDialog step = newStep();
        // Only the from threshold is set, so the threshold to keeps its default.
        AppFixture.onEdt(() -> field(step, "threshold_fromColumn").setText("0"));
        pressLater(step, "OK");
        waitClosed(step);

        JTable stepTable = AppFixture.find(steps, JTable.class, t -> true);
        AppFixture.onEdt(() -> stepTable.setRowSelectionInterval(0, 0));
        pressLater(steps, "Edit");
        JDialog again = AppFixture.waitForDialog("Discount Step");
        // The default threshold to shows as 1.0 in exactly one enabled field.
        assertEquals(1, AppFixture.findAll(again, JTextField.class, f -> f.isEnabled() && "1.0".equals(f.getText())).size());
        AppFixture.onEdt(() -> AppFixture.press(again, "Cancel"));
        waitClosed(again);
    }

    @Test
    void stepWithAMalformedExpressionIsRefused() throws Exception {
        JDialog step = newStep();
        DiscountStepPanel stepPanel = AppFixture.find(step, DiscountStepPanel.class, p -> true);
        AppFixture.onEdt(() -> {
            field(step, "threshold_fromColumn").setText("0");
            stepPanel.expressionButton.doClick();
            // After the expression option is chosen, the enabled, editable and blank field is
            // taken as the expression field; the typed text leaves a bracket open.
            AppFixture.find(step, JTextField.class, f -> f.isEnabled() && f.isEditable() && f.getText().isBlank()).setText("Total * (2 +");
        });
        pressLater(step, "Apply");
        assertEquals("The expression is not valid.", answer("Error", "OK"));
        // The refused step is not listed: the rule's step table stays empty.
        assertEquals(0, AppFixture.onEdt(() -> AppFixture.find(steps, JTable.class, t -> true).getRowCount()));
        AppFixture.onEdt(() -> AppFixture.press(step, "Cancel"));
        waitClosed(step);
    }
}
