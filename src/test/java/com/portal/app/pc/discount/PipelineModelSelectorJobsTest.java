/*
 * Drives the discount dialog as a user would: it creates a discount model selector, associates it
 * with a new usage map row, then reopens and renames it, checking both the dialog and the
 * database. The test adds a row and sets its structure cell to the model selector choice. It then
 * presses New on the selector list to make the record and calls DiscountSteps.associate to pick
 * that record by its code. Presses that open modal windows are started later, so the test thread
 * can wait for those windows and fill them.
 */
package com.portal.app.pc.discount;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.pricing.DiscountUsageMap;
import com.solution42.intsmacc.db.modelselector.IntDiscountModelSelector;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

/** A discount model selector made, associated, opened and changed from the discount dialog. */
class PipelineModelSelectorJobsTest {

    /**
     * Runs after each test so that views opened here do not carry over into the next test.
     */
    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    @Test
    void modelSelectorMadeInTheDiscountDialogIsAssociatedOpenedAndChanged() throws Exception {
        activeChangeSet();
        // The same code fills the editor, picks the row in associate and keys the database query
        // at the end, so all three steps find one record.
        String code = code("MS");
        AppFixture.newView();
        DiscountSteps.perform("newdiscount");
        // The newdiscount action was only started later, so the dialog is looked up once it shows
        // rather than at once.
        DiscountDialog dialog = AppFixture.showing(DiscountDialog.class);
        DiscountUsageMapTable table = AppFixture.find(dialog, DiscountUsageMapTable.class, t -> true);
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Add"));
        // The next step edits row 0, so this assumes Add leaves the new row first; the selector
        // list is then searched only among showing components, so this choice must come before it.
        DiscountSteps.chooseCell(table, 0, table.getModelStructureColumn(), DiscountUsageMapTable.DISCOUNT_MODEL_SELECTOR);

        PipelineDiscountModelSelectorListPanel selectors = AppFixture.find(dialog, PipelineDiscountModelSelectorListPanel.class, p -> p.isShowing());
        // New is looked for only in the direct child panel of the selector list that holds a
        // Select button, which narrows the search to that list's own button row; it is pressed
        // later because it opens a modal editor.
        pressLater(AppFixture.find(selectors, javax.swing.JPanel.class,
                p -> !AppFixture.findAll(p, javax.swing.JButton.class, b -> "Select".equals(b.getText())).isEmpty() && p.getParent() == selectors), "New");
        JDialog editor = window(PricingCenterJsaDialog.class);
        AppFixture.onEdt(() -> {
            field(editor, "codeColumn").setText(code);
            field(editor, "nameColumn").setText("First name");
            AppFixture.press(editor, "OK");
        });
        // Waiting for the editor to close means the record is saved before associate searches the
        // pipeline list for its code.
        waitClosed(editor);
        DiscountSteps.associate(dialog, code);
        DiscountUsageMap map = AppFixture.onEdt(() -> table.getSelectedUsageMap());
        assertEquals(code, map.getDiscountModelName());
        assertEquals(2, map.getDiscountStructureType());

        // the associated selector opens from the discount dialog and its change is saved
        ViewPipelineDiscountModelSelectorPanel view = AppFixture.find(dialog, ViewPipelineDiscountModelSelectorPanel.class, p -> p.isShowing());
        // Open... is pressed later because it opens the selector editor modally; the window lookup
        // below then waits for it.
        pressLater(view, "Open...");
        JDialog opened = window(PricingCenterJsaDialog.class);
        AppFixture.onEdt(() -> {
            field(opened, "nameColumn").setText("Changed name");
            AppFixture.press(opened, "OK");
        });
        waitClosed(opened);
        // The row is queried by code, so the test proves the rename was stored and not only shown
        // in the editor.
        List<JsaBusinessObject> rows = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
                .selectWhere(IntDiscountModelSelector.class, "ifw_model_selector.code = ?", code);
        assertEquals("Changed name", ((IntDiscountModelSelector) rows.get(0)).getNameColumn());
        // Exactly one label in the view panel shows the code, so the panel still refers to the
        // same selector after the change.
        assertEquals(1, AppFixture.findAll(view, JLabel.class, l -> code.equals(l.getText())).size());
        // Cancel is pressed so that the discount dialog is not left showing when the test ends.
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Cancel"));
    }
}
