/*
 * Drives the discount editor through its Swing dialogs with AppFixture and DiscountSteps, and
 * checks what lands in the snapshot tree. The tests cover a new discount with two pipeline
 * discount models, the name and model checks the dialog makes, the validity rule flags, plan
 * discount exclusions, a rename that keeps dependencies, and a cancelled pipeline login. Each test
 * opens a fresh view and acts on dialogs either on the event thread or queued for later when a
 * modal window will open. It then compares one-line summaries from discounts() or exclusions(),
 * which also let a saved and reopened file be checked against the tree it came from.
 */
package com.portal.app.pc.discount;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.ListingPricingObjectsFromSearch;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.Plan;
import com.solution42.intsmacc.db.discount.IntDiscountModel;

/** New discount with pipeline discount models, the rules its dialog keeps; discounts prohibited by plans. */
class DiscountJobsTest {

    /**
     * Runs after every test, so views opened by a test, including the one for a reopened file, do
     * not remain open for the next test.
     */
    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    @Test
    void discountWithTwoEventsOnPipelineModelsIsSavedAndOpensTheSame() throws Exception {
        // Both calls pass the same prefix, so the assertions compare against the names these calls
        // return rather than against the prefix.
        String model1 = DiscountSteps.pipelineModel(new IntDiscountModel(), "DM");
        String model2 = DiscountSteps.pipelineModel(new IntDiscountModel(), "DM");
        ListTreeView view = AppFixture.newView();

        DiscountSteps.perform("newdiscount");
        DiscountDialog dialog = AppFixture.showing(DiscountDialog.class);
        DiscountGeneralPanel general = AppFixture.find(dialog, DiscountGeneralPanel.class, p -> true);
        DiscountUsageMapTable table = AppFixture.find(general, DiscountUsageMapTable.class, t -> true);
        AppFixture.type(AppFixture.find(general, JTextField.class, f -> true), "Two models");
        // The combo box is found by its current selection, "Parallel", and switched to
        // "Sequential"; the mode expected in the summary below comes from this discount.
        AppFixture.onEdt(() -> AppFixture.find(general, JComboBox.class,
                c -> "Parallel".equals(c.getSelectedItem())).setSelectedItem("Sequential"));
        // Each press of Add adds one event row, so these two presses give the rows 0 and 1 that
        // the loop below fills.
        AppFixture.onEdt(() -> AppFixture.press(general, "Add"));
        AppFixture.onEdt(() -> AppFixture.press(general, "Add"));
        for (int row = 0; row < 2; row++) {
            // Each row gets its structure cell set to DISCOUNT_MODEL before a model is associated:
            // row 0 with model1 and row 1 with model2, in the same order the expected summary
            // lists them.
            DiscountSteps.chooseCell(table, row, table.getModelStructureColumn(), DiscountUsageMapTable.DISCOUNT_MODEL);
            DiscountSteps.associate(dialog, row == 0 ? model1 : model2);
        }
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        // The supplier yields null while the dialog still shows, so the wait lasts until OK has
        // actually closed it.
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        // Follows the discounts() format: name, mode, then model/structure for each usage map, so
        // both models appear with structure 1.
        assertEquals(List.of("Two models:803:" + model1 + "/1," + model2 + "/1"), discounts(view.getSnapTree()));

        // A fresh temporary directory keeps the saved file apart from the files of other runs.
        File file = new File(Files.createTempDirectory("discounts").toFile(), "two-models.ipl");
        DiscountSteps.saveAs(view, file);
        ListTreeView opened = DiscountSteps.open(file);
        // Comparing the summary of the tree in memory with that of the file opened from disk
        // checks that saving and opening round-trips every field the summary holds.
        assertEquals(discounts(view.getSnapTree()), discounts(opened.getSnapTree()));

        // opened by double-click, the editor shows the structure the events were saved with
        DiscountSteps.doubleClick(opened.getSnapTree(), DiscountSteps.node(opened.getSnapTree(), "Two models"));
        DiscountDialog again = AppFixture.showing(DiscountDialog.class);
        DiscountUsageMapTable shown = AppFixture.find(again, DiscountUsageMapTable.class, t -> true);
        // Columns 2 and 3 of each row hold the structure and the model name; they are read on the
        // event thread in one task.
        assertEquals(List.of(DiscountUsageMapTable.DISCOUNT_MODEL, model1, DiscountUsageMapTable.DISCOUNT_MODEL, model2),
                AppFixture.onEdt(() -> List.of(shown.getValueAt(0, 2), shown.getValueAt(0, 3), shown.getValueAt(1, 2), shown.getValueAt(1, 3))));
        // Cancel leaves the discount as it was
        AppFixture.type(AppFixture.find(again, JTextField.class, f -> true), "Renamed");
        AppFixture.onEdt(() -> AppFixture.press(again, "Cancel"));
        // "Renamed" was typed before Cancel, yet the opened tree must still match the original
        // tree.
        assertEquals(discounts(view.getSnapTree()), discounts(opened.getSnapTree()));
        // the model node opens the discount model of the pipeline database
        DiscountSteps.doubleClick(opened.getSnapTree(), DiscountSteps.node(opened.getSnapTree(), model2));
        DiscountModelDialog modelDialog = AppFixture.showing(DiscountModelDialog.class);
        // Exactly one text component in the model dialog must show model2's name, which shows the
        // model node opened the right model.
        assertEquals(1, AppFixture.findAll(modelDialog, JTextComponent.class, f -> model2.equals(f.getText())).size());
        AppFixture.onEdt(() -> AppFixture.press(modelDialog, "Cancel"));
    }

    @Test
    void discountNeedsANameAndAModelForEachEventAndApplyAddsItOnce() throws Exception {
        ListTreeView view = AppFixture.newView();
        DiscountSteps.perform("newdiscount");
        DiscountDialog dialog = AppFixture.showing(DiscountDialog.class);
        DiscountGeneralPanel general = AppFixture.find(dialog, DiscountGeneralPanel.class, p -> true);

        // The press is queued for later because it opens a modal message box that would block;
        // answer() then dismisses that box with OK.
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        AppFixture.answer("Enter a name for the discount.", JOptionPane.OK_OPTION);
        AppFixture.type(AppFixture.find(general, JTextField.class, f -> true), "Checked");
        AppFixture.onEdt(() -> AppFixture.press(general, "Add"));
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        // With a name and one event row but no model, the second check fires; the dialog stays
        // open and the tree must stay empty.
        AppFixture.answer("Associate a discount model with the discount.", JOptionPane.OK_OPTION);
        assertTrue(AppFixture.onEdt(dialog::isShowing));
        assertEquals(List.of(), discounts(view.getSnapTree()));

        // Deleting the unfilled row leaves no events, so Apply passes. The OK that follows must
        // not add the discount again, hence exactly one entry, whose model list is empty.
        AppFixture.onEdt(() -> AppFixture.press(general, "Delete"));
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Apply"));
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        assertFalse(AppFixture.onEdt(dialog::isShowing));
        assertEquals(List.of("Checked:801:"), discounts(view.getSnapTree()));
    }

    @Test
    void okOnAnotherDiscountLeavesTheRulesOfTheLastDetailsShown() throws Exception {
        ListTreeView view = AppFixture.newView();
        DiscountSteps.perform("newdiscount");
        DiscountDialog dialog = AppFixture.showing(DiscountDialog.class);
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> true), "Disc Five");
        AppFixture.onEdt(() -> {
            // Tab 1 holds the validity rule panels; the first panel and the fifth panel get
            // different choices, all in one event-thread task that ends with OK.
            AppFixture.find(dialog, JTabbedPane.class, t -> true).setSelectedIndex(1);
            List<ValidityRulePanel> rules = AppFixture.findAll(dialog, ValidityRulePanel.class, p -> true);
            AppFixture.press(rules.get(0), "Full discount");
            AppFixture.press(rules.get(4), "No discount");
            AppFixture.press(dialog, "OK");
        });
        // Disc Five is the only discount in the tree at this point, so the first item of the
        // iterator is Disc Five.
        Discount five = (Discount) view.getSnapTree().getDiscountIterator().next();
        // The flags are taken before the second dialog opens, so the final assertion catches any
        // change that the second dialog's OK made to them.
        List<Integer> set = flags(five);

        DiscountSteps.perform("newdiscount");
        DiscountDialog other = AppFixture.showing(DiscountDialog.class);
        AppFixture.type(AppFixture.find(other, JTextField.class, f -> true), "Disc Four");
        AppFixture.onEdt(() -> AppFixture.press(other, "OK"));
        assertEquals(set, flags(five));
    }

    /**
     * The six flags are listed in a fixed order (usage from, to and only, then cycle from, to and
     * only), so comparing two lists catches a change in any one of them.
     */
    private static List<Integer> flags(Discount d) {
        return List.of(d.getDiscountUsageFromFlag(), d.getDiscountUsageToFlag(), d.getDiscountUsageOnlyFlag(),
                d.getDiscountCycleFromFlag(), d.getDiscountCycleToFlag(), d.getDiscountCycleOnlyFlag());
    }

    @Test
    void planDiscountExclusionIsSavedAndOpensTheSame() throws Exception {
        ListTreeView view = AppFixture.newView();
        // The plan and the discount are put straight into the tree, so that the search below finds
        // them without going through their own dialogs.
        AppFixture.onEdt(() -> {
            SnapshotTree tree = view.getSnapTree();
            Plan plan = new Plan();
            plan.setName("Excluding plan");
            tree.addPlanNode(tree.getFileRootNode(), plan);
            Discount discount = new Discount();
            discount.setName("Excluded discount");
            tree.addDiscountNode(tree.getFileRootNode(), discount);
        });

        DiscountSteps.perform("discountsprohibited");
        DiscountExclusionDialog dialog = AppFixture.showing(DiscountExclusionDialog.class);
        // Queued for later because Search opens the modal search window that the next line waits
        // for.
        AppFixture.later(() -> AppFixture.press(dialog, "Search"));
        ListingPricingObjectsFromSearch search = AppFixture.showing(ListingPricingObjectsFromSearch.class);
        JTree found = AppFixture.find(search, JTree.class, t -> true);
        // The path of the plan's node in the search results is selected, and Open then loads that
        // plan into the exclusion dialog.
        TreePath plan = new TreePath(DiscountSteps.node(found, "Excluding plan").getPath());
        AppFixture.onEdt(() -> found.setSelectionPath(plan));
        AppFixture.onEdt(() -> AppFixture.press(search, "Open"));
        DiscountDependenciesPanel panel = AppFixture.find(dialog, DiscountDependenciesPanel.class, p -> true);
        // The available list fills only after the plan is loaded, so the wait continues while no
        // table in the panel has exactly one row, and the first table with one row is returned.
        JTable available = AppFixture.waitFor(() -> {
            for (JTable t : AppFixture.findAll(panel, JTable.class, t -> t.getRowCount() == 1)) {
                return t;
            }
            return null;
        });
        AppFixture.onEdt(() -> available.setRowSelectionInterval(0, 0));
        AppFixture.onEdt(() -> AppFixture.press(panel, "Add"));
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        // exclusions() writes the dependent name first, so the plan must be the dependent and the
        // discount the dependee.
        assertEquals(List.of("Excluding plan prohibits Excluded discount"), exclusions(view.getSnapTree()));

        File file = new File(Files.createTempDirectory("exclusions").toFile(), "exclusion.ipl");
        DiscountSteps.saveAs(view, file);
        ListTreeView opened = DiscountSteps.open(file);
        assertEquals(exclusions(view.getSnapTree()), exclusions(opened.getSnapTree()));
    }

    @Test
    void aRenamedDiscountKeepsTheServiceTypeOfItsDependencies() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree tree = view.getSnapTree();
        AppFixture.onEdt(() -> {
            for (String name : new String[] {"Excluding", "Excluded"}) {
                Discount discount = new Discount();
                discount.setName(name);
                discount.setPermitted("/account");
                tree.addDiscountNode(tree.getFileRootNode(), discount);
            }
            // The dependency links Excluded to Excluding and is stored in Excluding's dependency
            // record, together with the service type /service/ip.
            Dependency exclusion = new Dependency();
            exclusion.setType(2);
            exclusion.setDependentName("Excluded");
            exclusion.setDependeeName("Excluding");
            DiscountDependency dependencies = new DiscountDependency();
            dependencies.setDiscountName("Excluding");
            dependencies.setServiceType("/service/ip");
            dependencies.addDependency(exclusion);
            tree.updateDiscountDependency(dependencies);
        });

        DiscountSteps.doubleClick(tree, DiscountSteps.node(tree, "Excluding"));
        DiscountDialog dialog = AppFixture.showing(DiscountDialog.class);
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> true), "Excluding renamed");
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
        // The record is looked up by the discount's new name; if no discount carries that name the
        // result is null, and the assertions below then fail on it.
        DiscountDependency saved = AppFixture.onEdt(() -> {
            for (Iterator it = tree.getDiscountIterator(); it.hasNext();) {
                Discount d = (Discount) it.next();
                if (d.getName().equals("Excluding renamed")) {
                    return tree.getDiscountDependency(d);
                }
            }
            return null;
        });
        // After the rename, the record of Excluding renamed still has the dependency and the
        // service type given before.
        assertEquals("Excluded", saved.getDependency(0).getDependentName());
        assertEquals("/service/ip", saved.getServiceType());
    }

    @Test
    void okOnAPlanWithoutExclusionsClosesTheExclusionDialog() throws Exception {
        ListTreeView view = AppFixture.newView();
        AppFixture.onEdt(() -> {
            SnapshotTree tree = view.getSnapTree();
            Plan plan = new Plan();
            plan.setName("Plain plan");
            tree.addPlanNode(tree.getFileRootNode(), plan);
        });

        DiscountSteps.perform("discountsprohibited");
        DiscountExclusionDialog dialog = AppFixture.showing(DiscountExclusionDialog.class);
        // The plan name is typed into the text field that is showing; the plan has no exclusions,
        // so OK must close the dialog and leave the tree without exclusions.
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> f.isShowing()), "Plain plan");
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        assertFalse(AppFixture.onEdt(dialog::isShowing));
        assertEquals(List.of(), exclusions(view.getSnapTree()));
    }

    @Test
    void cancelledPipelineLoginShowsNoDiscountModelAndQueriesNothing() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree tree = view.getSnapTree();
        AppFixture.onEdt(() -> {
            Discount discount = new Discount();
            discount.setName("Offline");
            DiscountUsageMap map = new DiscountUsageMap();
            map.setEventType("/event/session");
            map.setDiscountModelName("DMOFFLINE", 1);
            discount.addUsageMap(map);
            tree.addDiscountNode(tree.getFileRootNode(), discount);
        });
        // The settings object is changed in place, so the original URL is kept here and restored
        // in the finally block.
        Properties settings = AppFixture.services().getProperties();
        String url = settings.getProperty("system.database.driver.h2.URL");
        List<String> errors = new ArrayList<>();
        // Collects only messages logged at WARNING or above; the test expects none while the
        // pipeline login is cancelled.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                if (r.getLevel().intValue() >= Level.WARNING.intValue()) {
                    errors.add(r.getMessage());
                }
            }
            public void flush() {
            }
            public void close() {
            }
        };
        try {
            // With IFEXISTS=TRUE, H2 will not create a database that is missing, so connecting to
            // this path fails and the pipeline is down.
            settings.setProperty("system.database.driver.h2.URL", "jdbc:h2:file:/nonexistent/pipeline;IFEXISTS=TRUE");
            AppFixture.newConnection(AppFixture.ADMIN);
            AppFixture.answer("The pipeline database could not be reached.", JOptionPane.OK_OPTION);
            // The handler is added only now, so whatever the failed connection above logged is not
            // counted.
            AppFixture.services().getLogger().addHandler(handler);

            // the model node of the discount, opened while the pipeline is down; the login offered is cancelled
            DiscountSteps.doubleClick(tree, DiscountSteps.node(tree, "DMOFFLINE"));
            AppFixture.answer("You are not connected to the pipeline database. Log in now?", JOptionPane.CANCEL_OPTION);
            // An empty task on the event thread is queued behind the events that the cancel
            // started, so the check below runs after they have been handled.
            AppFixture.onEdt(() -> null);
            // No discount model dialog may be showing after the login was cancelled.
            assertFalse(AppFixture.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DiscountModelDialog && w.isShowing()) {
                        return true;
                    }
                }
                return false;
            }));
            assertEquals(List.of(), errors);
        } finally {
            // Removes the handler, restores the URL and reconnects, then waits until the
            // connection is reported, so the next test starts from a connected application.
            AppFixture.services().getLogger().removeHandler(handler);
            settings.setProperty("system.database.driver.h2.URL", url);
            AppFixture.newConnection(AppFixture.ADMIN);
            AppFixture.waitFor(() -> PricingCenter.getInstance().isSmaccConnected() ? true : null);
        }
    }

    /**
     * Lists each plan discount dependency as "dependent prohibits dependee", in the order the
     * dependency map's values are iterated.
     */
    private static List<String> exclusions(SnapshotTree tree) throws Exception {
        return AppFixture.onEdt(() -> {
            List<String> all = new ArrayList<>();
            for (Object o : tree.getPlanDiscountDependency().values()) {
                Dependency d = (Dependency) o;
                all.add(d.getDependentName() + " prohibits " + d.getDependeeName());
            }
            return all;
        });
    }

    /** name:mode:model/structure,... of each discount in the tree. */
    static List<String> discounts(SnapshotTree tree) throws Exception {
        // Built on the event thread in the tree's discount order. A discount with no usage maps
        // ends in its trailing colon, as in "Checked:801:", and maps after the first are separated
        // by commas.
        return AppFixture.onEdt(() -> {
            List<String> all = new ArrayList<>();
            for (Iterator it = tree.getDiscountIterator(); it.hasNext();) {
                Discount d = (Discount) it.next();
                StringBuilder s = new StringBuilder(d.getName() + ":" + d.getMode() + ":");
                for (int i = 0; i < d.getUsageMapCount(); i++) {
                    DiscountUsageMap m = d.getUsageMap(i);
                    s.append(i == 0 ? "" : ",").append(m.getDiscountModelName()).append('/').append(m.getDiscountStructureType());
                }
                all.add(s.toString());
            }
            return all;
        });
    }
}
