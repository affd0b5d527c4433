/*
 * Makes a selector rule in the Toolbox with one EDR field criterion and checks it twice: in the
 * pipeline database through the persistence manager, and in the editor opened again from the list.
 * The criterion's field name is picked in the Search EDR Fields dialog opened from the cell
 * editor, and its value is typed into the next column's editor. The rule is found by its fresh
 * code, and its detail through the rule link table.
 */
package com.portal.app.pc.smacc.modelselector;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.intsmacc.db.modelselector.IntSelectorDetail;
import com.solution42.intsmacc.db.modelselector.IntSelectorRule;

/** Selector rules with EDR field criteria, made in the toolbox. */
class SelectorRuleJobsTest {

    @Test
    void selectorRuleWithCriteriaIsSaved() throws Exception {
        String code = code("SR");
        JDialog toolbox = toolbox("toolbox", "Toolbox");
        choose(toolbox, "Discount", "Selector Rule");
        JDialog list = AppFixture.waitForDialog("Selector Rule");
        pressLater(list, "New");
        // The editor is found as the showing PricingCenterJsaDialog, not by its title.
        JDialog editor = window(PricingCenterJsaDialog.class);
        JTable criteria = AppFixture.find(editor, JTable.class, t -> true);
        SelectorRulePanel rule = AppFixture.find(editor, SelectorRulePanel.class, p -> true);
        AppFixture.onEdt(() -> {
            rule.codeField.setText(code);
            rule.nameField.setText("Usage class NORM");
            // New adds the first criterion row, whose field name cell goes into edit mode right
            // away.
            AppFixture.press(editor, "New");
            criteria.editCellAt(0, SmaccEDRTableModel.EDR_FIELD_NAME);
        });
        // the field name is picked in the EDR field search
        pressLater((Container) criteria.getEditorComponent(), "Search...");
        JDialog search = AppFixture.waitForDialog("Search EDR Fields");
        AppFixture.onEdt(() -> {
            AppFixture.find(search, JTextField.class, f -> true).setText("usage_class");
            AppFixture.press(search, "Search");
            JList results = AppFixture.find(search, JList.class, l -> true);
            // The result list holds the full field name; selecting it without scrolling is enough
            // for OK to take it.
            results.setSelectedValue("DETAIL.USAGE_CLASS", false);
        });
        AppFixture.onEdt(() -> AppFixture.press(search, "OK"));
        AppFixture.onEdt(() -> {
            // JTable.editCellAt stops the field name edit before starting this one, so the picked
            // name is kept.
            criteria.editCellAt(0, SmaccEDRTableModel.EDR_FIELD_VALUE);
            Component value = AppFixture.find((Container) criteria.getEditorComponent(), JTextField.class, f -> f.isShowing());
            ((JTextField) value).setText("NORM");
        });
        AppFixture.onEdt(() -> AppFixture.press(editor, "OK"));
        waitClosed(editor);

        List<JsaBusinessObject> rules = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
                .selectWhere(IntSelectorRule.class, "ifw_selector_rule.code = ?", code);
        // The code is fresh for each run, so exactly one rule must match.
        assertEquals(1, rules.size());
        // Details are tied to rules through the link table, so they are selected by the rule's key
        // in a subquery.
        List<JsaBusinessObject> details = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().selectWhere(IntSelectorDetail.class,
                "ifw_selector_detail.selector_detail in (select selector_detail from ifw_selector_rule_lnk where selector_rule = ?)",
                ((IntSelectorRule) rules.get(0)).getSelector_ruleColumn());
        assertEquals(1, details.size());
        IntSelectorDetail detail = (IntSelectorDetail) details.get(0);
        assertEquals("DETAIL.USAGE_CLASS", detail.getEdr_fld_nameColumn());
        assertEquals("NORM", detail.getValueColumn());

        // opened again, the rule shows its criterion
        select(AppFixture.find(list, JTable.class, t -> true), code);
        pressLater(list, "Edit");
        JDialog again = window(PricingCenterJsaDialog.class);
        JTable shown = AppFixture.find(again, JTable.class, t -> true);
        // Columns 1 and 2 of the criteria table show the field name and the value.
        assertEquals(List.of("DETAIL.USAGE_CLASS", "NORM"), AppFixture.onEdt(() -> List.of(shown.getValueAt(0, 1), shown.getValueAt(0, 2))));
        AppFixture.onEdt(() -> AppFixture.press(again, "Cancel"));
        AppFixture.onEdt(() -> AppFixture.press(list, "Close"));
        close(toolbox);
    }
}
