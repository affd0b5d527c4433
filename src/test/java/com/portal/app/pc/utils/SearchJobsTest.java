package com.portal.app.pc.utils;

import static com.portal.app.pc.AppFixture.later;
import static com.portal.app.pc.AppFixture.onEdt;
import static com.portal.app.pc.AppFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;

/** The search dialog that the plan transitions open to narrow the plans to choose from. */
class SearchJobsTest {

    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    @Test
    void okAfterResetSearchesThePlansByTheNameTyped() throws Exception {
        JFrame frame = AppFixture.start();
        Plan from = listOf("Gold", "Silver", "Bronze");
        // As the transitions tab opens it for the plan being edited and its primary service.
        SearchDialog dialog = (SearchDialog) onEdt(() -> DialogFactory.getDialog(frame, SearchDialog.class.getName()));
        show(dialog, from, false, "/service/ip");

        onEdt(() -> AppFixture.press(dialog, "Reset"));
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> f.isEditable() && f.isShowing()), "Silver");
        onEdt(() -> AppFixture.press(dialog, "OK"));
        waitFor(() -> dialog.isShowing() ? null : true);
        assertEquals(List.of("Silver"), names(dialog.getResultSet()));
    }

    @Test
    void okWithAllAfterTickingAServiceSearchesEveryService() throws Exception {
        JFrame frame = AppFixture.start();
        Plan from = listOf("Gold", "Silver");
        // As the generation change tab opens it for its plan dialog (one built for this list): any
        // service may be chosen.
        JDialog planDialog = onEdt(() -> new JDialog(frame));
        SearchDialog dialog = (SearchDialog) onEdt(() -> DialogFactory.getDialog(planDialog, SearchDialog.class.getName()));
        show(dialog, from, true, null);

        // Selected, a service the plans lack ticked, then back to All.
        onEdt(() -> AppFixture.press(dialog, "Selected"));
        onEdt(() -> AppFixture.find(dialog, JCheckBox.class, b -> "/service/telco/gsm/telephony".equals(b.getText())).doClick());
        onEdt(() -> AppFixture.press(dialog, "All"));
        onEdt(() -> AppFixture.press(dialog, "OK"));
        waitFor(() -> dialog.isShowing() ? null : true);
        onEdt(planDialog::dispose);
        assertEquals(Set.of("Gold", "Silver"), new HashSet<>(names(dialog.getResultSet())));
    }

    /** A new price list holding plans of those names; gives the first. */
    private static Plan listOf(String... names) throws Exception {
        SnapshotTree list = AppFixture.newView().getSnapTree();
        Plan first = plan(names[0]);
        onEdt(() -> {
            list.addPlanNode(list.getFileRootNode(), first);
            for (int i = 1; i < names.length; i++) {
                list.addPlanNode(list.getFileRootNode(), plan(names[i]));
            }
        });
        return first;
    }

    /** Shows the search for the plan, as its caller sets it up. */
    private static void show(SearchDialog dialog, Plan from, boolean anyService, String serviceType) throws Exception {
        onEdt(() -> dialog.setData(from, anyService, serviceType));
        later(() -> dialog.setVisible(true));
        waitFor(() -> dialog.isShowing() ? dialog : null);
    }

    private static Plan plan(String name) {
        Plan plan = new Plan();
        plan.setName(name);
        PlanService service = new PlanService();
        service.setServiceType("/service/ip");
        plan.addService(service);
        return plan;
    }

    private static List<String> names(Set<?> plans) {
        List<String> names = new ArrayList<>();
        if (plans != null) {
            for (Object p : plans) {
                names.add(((Plan) p).getName());
            }
        }
        return names;
    }
}
