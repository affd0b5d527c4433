/*
 * Drives the deal dialog of the pricing view through Swing and checks what reaches the snapshot
 * tree. Each test gets a fresh view seeded with products P1 and P2, discount DS1 and deals D0 and
 * D2. A test opens a new or existing deal and fills fields, tables and tabs through AppFixture and
 * DealSteps helpers. It then closes with OK or Cancel and reads the deal, or its dependency,
 * transition or best pricing, back from the tree. A press that raises a message box goes through
 * AppFixture.later, and answer then meets that box by its text and dismisses it.
 */
package com.portal.app.pc.deal;

import static com.portal.app.pc.AppFixture.answer;
import static com.portal.app.pc.AppFixture.type;
import static com.portal.app.pc.deal.DealSteps.addAvailable;
import static com.portal.app.pc.deal.DealSteps.addProductOrDiscount;
import static com.portal.app.pc.deal.DealSteps.deal;
import static com.portal.app.pc.deal.DealSteps.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pcm.FList;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldPoid;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pricing.AlternateDealData;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealProduct;
import com.portal.pricing.Dependency;
import com.portal.pricing.DealTransition;

/** The deal jobs: the deal dialog with its products, discounts, dependencies, transitions and best pricing. */
class DealJobsTest {
    /**
     * The view each test works in, made anew before every test so deals added by one test do not
     * reach the next.
     */
    private ListTreeView view;

    /**
     * Seeds the names the tests rely on: D0 serves as an existing name, a prerequisite and a deal
     * to rename, and D2 as a transition, an alternate and a dependee.
     */
    @BeforeEach
    void newView() throws Exception {
        AppFixture.start();
        view = AppFixture.newView();
        DealSteps.add(view, new String[] {"P1", "P2"}, new String[] {"DS1"}, new String[] {"D0", "D2"});
    }

    /**
     * Runs after each test, pass or fail, so windows a test left open do not carry into the next
     * one.
     */
    @AfterEach
    void close() throws Exception {
        DealSteps.closeAll();
    }

    /**
     * Reaches the name field through the attributes panel's private fields by name and types the
     * deal name into it.
     */
    private static void name(DealDialog dialog, String name) throws Exception {
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        type((JTextField) get(attributes, "mNameTextField"), name);
    }

    /**
     * Switches the tab on the event thread; the panels of the prerequisites, transitions and other
     * tabs are then reached by field name.
     */
    private static void tab(DealDialog dialog, int index) throws Exception {
        AppFixture.onEdt(() -> dialog.setSelectedTab(index));
    }

    /**
     * Builds a deal with two products, a discount, a prerequisite, a transition and an alternate
     * deal with a minimum charge, then checks that each part survives writing the view to
     * deals.ipl and reading it back.
     */
    @Test
    void aDealWithProductsDiscountDependencyTransitionAndAlternateOpensAgainTheSame() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        name(dialog, "D1");
        type((JTextComponent) get(get(dialog, "mAttributesPanel"), "mDescTextArea"), "two products");
        // P1 gets quantity 2; the null quantity for P2 and DS1 leaves the quantity as the dialog
        // fills it.
        addProductOrDiscount(dialog, "Product...", "P1", "2");
        addProductOrDiscount(dialog, "Product...", "P2", null);
        addProductOrDiscount(dialog, "Discount...", "DS1", null);
        tab(dialog, DealDialog.PREREQUISITES_TAB_INDEX);
        addAvailable(get(dialog, "mPrerequisiteDealsPanel"), "D0");
        tab(dialog, DealDialog.TRANSITIONS_TAB_INDEX);
        addAvailable(get(dialog, "mTransitionPanel"), "D2");
        tab(dialog, DealDialog.BEST_PRICING_TAB_INDEX);
        BestPricingPanel bestPricing = get(dialog, "mBestDealsPanel");
        addAvailable(bestPricing, "D2");
        // The alternates table is taken as the first table of the best-pricing panel with three
        // columns; its column 1 is where the minimum charge, asserted below as 10, is typed.
        JTable alternates = AppFixture.findAll(bestPricing, JTable.class, t -> t.getColumnCount() == 3).get(0);
        AppFixture.onEdt(() -> {
            alternates.setRowSelectionInterval(0, 0);
            alternates.editCellAt(0, 1);
            ((JTextField) alternates.getEditorComponent()).setText("10");
            // stopCellEditing commits the typed 10 from the editor into the table model; without
            // it the value would stay in the editor when OK is pressed.
            alternates.getCellEditor().stopCellEditing();
        });
        DealSteps.close(dialog, "OK");

        SnapshotTree tree = view.getSnapTree();
        // The description is checked in the live tree before the file round trip and again after
        // it.
        Deal made = deal(tree, "D1");
        assertEquals("two products", made.getDescription());
        ListTreeView opened = AppFixture.writtenAndOpened(view, "deals.ipl");

        SnapshotTree again = opened.getSnapTree();
        Deal read = deal(again, "D1");
        assertEquals("two products", read.getDescription());
        assertEquals("P1", read.getDealProduct(0).getProductName());
        assertEquals(new BigDecimal(2), read.getDealProduct(0).getQuantity());
        assertEquals("P2", read.getDealProduct(1).getProductName());
        assertEquals("DS1", read.getDealDiscount(0).getDiscountName());
        DealDependency dependency = again.getDealDependency(read);
        assertEquals("D0", dependency.getDependency(0).getDependeeName());
        // Type 1 is the value a prerequisite added through the prerequisites panel is stored with.
        assertEquals(1, dependency.getDependency(0).getType());
        DealTransition transition = again.getDealTransition(read);
        assertEquals("D2", transition.getTransition(0).getToName());
        BestPricing best = again.getBestPricing(read);
        AlternateDealData alternate = (AlternateDealData) best.getBestDealsData().get(0);
        assertEquals("D2", alternate.getCurrentAlternateDeal().getName());
        // compareTo is used rather than equals, since BigDecimal equals also compares scale and a
        // stored 10.00 would not equal 10.
        assertEquals(0, new BigDecimal(10).compareTo(alternate.getMinimumCharge()));
    }

    /**
     * OK must be refused while D0 is both a prerequisite and mutually exclusive: the message names
     * both deals, the dialog stays open and D1 never reaches the tree.
     */
    @Test
    void aDealBothPrerequisiteAndMutuallyExclusiveIsRefused() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        name(dialog, "D1");
        tab(dialog, DealDialog.PREREQUISITES_TAB_INDEX);
        addAvailable(get(dialog, "mPrerequisiteDealsPanel"), "D0");
        tab(dialog, DealDialog.MUTUALLY_EXCLUSIVE_TAB_INDEX);
        addAvailable(get(dialog, "mMutuallyExclusiveDealsPanel"), "D0");
        // The press is queued with later so that answer, on this thread, can meet the message box
        // it raises and dismiss it with OK.
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        answer("Deal D0 cannot be both a prerequisite of and mutually exclusive with deal D1.", JOptionPane.OK_OPTION);
        assertTrue(dialog.isShowing());
        assertNull(deal(view.getSnapTree(), "D1"));
    }

    /**
     * Runs the same steps on the prerequisites and the transitions tab: add D0 and D2, remove D2
     * and confirm. D2 must then return to the available list while D0, still taken, stays out of
     * it.
     */
    @Test
    void aRemovedPrerequisiteOrTransitionIsAvailableAgainAndTheOtherStaysTaken() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        name(dialog, "D1");
        // Each row holds the panel field, its tree table of taken deals and the word the removal
        // question uses for that tab.
        String[][] panels = {{"mPrerequisiteDealsPanel", "mDependencyDealsTreeTable", "dependencies"},
                {"mTransitionPanel", "mRelatedDealsTreeTable", "transitions"}};
        int[] tabs = {DealDialog.PREREQUISITES_TAB_INDEX, DealDialog.TRANSITIONS_TAB_INDEX};
        for (int i = 0; i < panels.length; i++) {
            tab(dialog, tabs[i]);
            DealPanel panel = get(dialog, panels[i][0]);
            addAvailable(panel, "D0");
            addAvailable(panel, "D2");
            DealSteps.select(((JTreeTable) get(panel, panels[i][1])).getTree(), "D2");
            DealSteps.choose(get(panel, "mRemoveMenuButton"), "Remove Selected");
            answer("Remove the selected " + panels[i][2] + "?", JOptionPane.OK_OPTION);
            JTree available = ((DependenciesTreeTable) get(panel, "mAvailableDealsTreeTable")).getTree();
            // The available tree fills again after the removal, so the test waits; the lambda
            // gives null while D2 is absent and true once it shows.
            AppFixture.waitFor(() -> rows(available).contains("D2") ? true : null);
            // Read on the event thread, since the tree rows are Swing state.
            assertFalse(AppFixture.onEdt(() -> rows(available)).contains("D0"));
        }
    }

    /**
     * Collects the label of each row the tree shows; children of collapsed nodes have no row, so
     * only visible nodes are listed.
     */
    private static List<String> rows(JTree tree) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return rows;
    }

    /**
     * Saves D1 with P1 and P2, then twice opens it, sets the first product's quantity to 3 and
     * deletes the second. Cancel must leave two products at quantity 1, and OK must leave one
     * product at 3.
     */
    @Test
    void editsOfADealTakeEffectOnlyWithOk() throws Exception {
        DealDialog made = DealSteps.openNewDeal();
        name(made, "D1");
        addProductOrDiscount(made, "Product...", "P1", null);
        addProductOrDiscount(made, "Product...", "P2", null);
        DealSteps.close(made, "OK");
        // Cancel runs first, so the OK pass starts from the deal as first saved.
        for (String button : new String[] {"Cancel", "OK"}) {
            DealSteps.doubleClick(view.getSnapTree(), "D1");
            DealDialog dialog = AppFixture.showing(DealDialog.class);
            DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
            JTable products = get(attributes, "mProductDiscountTable");
            AppFixture.onEdt(() -> products.setRowSelectionInterval(0, 0));
            // Modify opens the product dialog, so its press is queued with later and showing waits
            // until that dialog is on screen.
            AppFixture.later(() -> AppFixture.press(attributes, "Modify..."));
            DealProductDialog spec = AppFixture.showing(DealProductDialog.class);
            type(spec.mQtyField, "3");
            DealSteps.close(spec, "OK");
            AppFixture.onEdt(() -> {
                products.setRowSelectionInterval(1, 1);
                AppFixture.press(attributes, "Delete");
            });
            DealSteps.close(dialog, button);
            Deal inTree = deal(view.getSnapTree(), "D1");
            if (button.equals("Cancel")) {
                assertEquals(2, inTree.getDealProductCount());
                // A quantity of 1 here is what the product had when added with no quantity given.
                assertEquals(new BigDecimal(1), inTree.getDealProduct(0).getQuantity());
            } else {
                assertEquals(1, inTree.getDealProductCount());
                assertEquals(new BigDecimal(3), inTree.getDealProduct(0).getQuantity());
            }
        }
    }

    /**
     * After sorting by the first column the discount sits above the product, so deleting view row
     * 0 must remove DS1 and keep P1. The deal is then checked to lose the row shown, not the row
     * at that model index.
     */
    @Test
    void theRowDeletedFromASortedTableLeavesTheDeal() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        name(dialog, "D1");
        addProductOrDiscount(dialog, "Product...", "P1", null);
        addProductOrDiscount(dialog, "Discount...", "DS1", null);
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        JTable table = get(attributes, "mProductDiscountTable");
        // sorted by type, the discount comes first
        AppFixture.onEdt(() -> {
            java.awt.Rectangle r = table.getTableHeader().getHeaderRect(0);
            // A synthetic MOUSE_CLICKED with click count 1, at a point just inside the header
            // rectangle of column 0, stands for the user's click on that header.
            table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
                    java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
            // Checked before deleting, so a failure here shows the sort did not take place rather
            // than a wrong row being deleted.
            assertEquals("Discount", table.getValueAt(0, 0));
            table.setRowSelectionInterval(0, 0);
            AppFixture.press(attributes, "Delete");
        });
        DealSteps.close(dialog, "OK");
        Deal made = deal(view.getSnapTree(), "D1");
        assertEquals(1, made.getDealProductCount());
        assertEquals(0, made.getDealDiscountCount());
    }

    /**
     * OK is refused first for an empty name, then for D0, a name already in the view; after both
     * refusals the dialog is still open.
     */
    @Test
    void aDealNeedsANameOfItsOwn() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        answer("Enter a name for the deal.", JOptionPane.OK_OPTION);
        name(dialog, "D0");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        answer("A deal of that name already exists.", JOptionPane.OK_OPTION);
        assertTrue(dialog.isShowing());
    }

    /**
     * Adds product P1 to the deal with a relative usage period from 1 cycle (the last unit) to 2
     * months, or to 2 cycles; gives its dialog before OK.
     */
    private static DealProductDialog relativeUsageOfP1(DealAttributesPanel attributes, boolean endInCycles) throws Exception {
        DealSteps.choose(get(attributes, "mProductDiscountAddDropdown"), "Product...");
        DealProductDialog spec = AppFixture.showing(DealProductDialog.class);
        // The last item of the start unit box is the cycles unit; its index is read from the box
        // rather than fixed.
        int cycles = spec.mUsageStartUomComboBox.getItemCount() - 1;
        AppFixture.onEdt(() -> {
            spec.mNameComboBox.setSelectedItem("P1");
            spec.mUsageRelativeRB.setSelected(true);
            spec.mUsageStartUomComboBox.setSelectedIndex(cycles);
            spec.mUsageEndCB.setSelected(false);
            // With endInCycles false the end is in months while the start is in cycles, the mix
            // the next test expects to be refused.
            spec.mUsageEndUomComboBox.setSelectedIndex(endInCycles ? cycles : DealSpecificationDialog.MONTH_INDEX);
        });
        type(spec.mUsageStartCycleTF, "1");
        type(spec.mUsageEndCycleTF, "2");
        return spec;
    }

    /**
     * Checks two refusals in turn: a start in cycles with an end in months, then, once the
     * purchase period is switched to relative with its units left unset, a relative start with no
     * unit.
     */
    @Test
    void aRelativePeriodNeedsAnOffsetAndMatchingUnits() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealProductDialog spec = relativeUsageOfP1(attributes, false);
        AppFixture.later(() -> AppFixture.press(spec, "OK"));
        answer("When the start or the end of a relative period is in cycles, the other must be in cycles too.", JOptionPane.OK_OPTION);
        // After each refusal the product dialog stays open, so the second OK is pressed on the
        // same filled dialog.
        assertTrue(spec.isShowing());
        AppFixture.onEdt(() -> spec.mPurchaseRelativeRB.setSelected(true));
        AppFixture.later(() -> AppFixture.press(spec, "OK"));
        answer("Enter a unit for the relative start.", JOptionPane.OK_OPTION);
        assertTrue(spec.isShowing());
    }

    /**
     * Each start and end use different units, with the end later by length: 30 minutes before 2
     * hours, and 1 hour (60 minutes) before 90 minutes. OK must accept, so a single table row
     * shows that no period was refused.
     */
    @Test
    void periodsInOtherUnitsAreComparedByTheirLength() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.choose(get(attributes, "mProductDiscountAddDropdown"), "Product...");
        DealProductDialog spec = AppFixture.showing(DealProductDialog.class);
        // purchase from 30 minutes to 2 hours, cycle and usage from 1 hour to 90 minutes
        AppFixture.onEdt(() -> {
            spec.mNameComboBox.setSelectedItem("P1");
            spec.mPurchaseRelativeRB.setSelected(true);
            spec.mPurchaseEndCB.setSelected(false);
            spec.mCycleEndCB.setSelected(false);
            spec.mUsageEndCB.setSelected(false);
            spec.mPurchaseStartUomComboBox.setSelectedIndex(DealSpecificationDialog.MINUTES_INDEX);
            spec.mPurchaseEndUomComboBox.setSelectedIndex(DealSpecificationDialog.HOURS_INDEX);
            spec.mCycleStartUomComboBox.setSelectedIndex(DealSpecificationDialog.HOURS_INDEX);
            spec.mCycleEndUomComboBox.setSelectedIndex(DealSpecificationDialog.MINUTES_INDEX);
            spec.mUsageStartUomComboBox.setSelectedIndex(DealSpecificationDialog.HOURS_INDEX);
            spec.mUsageEndUomComboBox.setSelectedIndex(DealSpecificationDialog.MINUTES_INDEX);
        });
        type(spec.mPurchaseStartCycleTF, "30");
        type(spec.mPurchaseEndCycleTF, "2");
        type(spec.mCycleStartCycleTF, "1");
        type(spec.mCycleEndCycleTF, "90");
        type(spec.mUsageStartCycleTF, "1");
        type(spec.mUsageEndCycleTF, "90");
        DealSteps.close(spec, "OK");
        JTable products = get(attributes, "mProductDiscountTable");
        // Casting to int picks assertEquals(int, int), so the row count returned from the event
        // thread is compared by value.
        assertEquals(1, (int) AppFixture.onEdt(() -> products.getRowCount()));
    }

    /**
     * D0 is given a prerequisite on D2 under service type /service/ip, set straight on the tree.
     * After D0 is renamed through the dialog, the dependency under the new name must keep that
     * dependee and service type.
     */
    @Test
    void aRenamedDealKeepsTheServiceTypeOfItsDependencies() throws Exception {
        Dependency prerequisite = new Dependency();
        prerequisite.setType(1);
        prerequisite.setDependentName("D0");
        prerequisite.setDependeeName("D2");
        DealDependency dependencies = new DealDependency();
        dependencies.setDealName("D0");
        dependencies.setServiceType("/service/ip");
        dependencies.addDependency(prerequisite);
        // updateDealDependency changes tree state, so it runs on the event thread.
        AppFixture.onEdt(() -> view.getSnapTree().updateDealDependency(dependencies));

        DealSteps.doubleClick(view.getSnapTree(), "D0");
        DealDialog dialog = AppFixture.showing(DealDialog.class);
        name(dialog, "D0 renamed");
        DealSteps.close(dialog, "OK");
        SnapshotTree tree = view.getSnapTree();
        DealDependency saved = AppFixture.onEdt(() -> tree.getDealDependency(deal(tree, "D0 renamed")));
        assertEquals("D2", saved.getDependency(0).getDependeeName());
        assertEquals("/service/ip", saved.getServiceType());
    }

    /**
     * Creates a deal on the server only and makes D0 depend on it. Opening D0's prerequisites tab
     * must bring that deal into the active snapshot tree with its /service/ip value and show that
     * value in column 1 of the prerequisites table.
     */
    @Test
    void aPrerequisiteNotInTheDocumentIsFetchedFromTheServer() throws Exception {
        // System.nanoTime keeps the name from matching a deal left on the server by an earlier
        // run.
        String name = "Served" + System.nanoTime();
        Deal served = new Deal();
        served.setName(name);
        served.setPermitted("/service/ip");
        FList commit = new FList();
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        commit.set(FldPoid.getInst(), ctx.getUserID());
        served.addFListElem(commit);
        ctx.opcode(663, commit);
        Dependency prerequisite = new Dependency();
        prerequisite.setType(1);
        prerequisite.setDependentName("D0");
        prerequisite.setDependeeName(name);
        DealDependency dependencies = new DealDependency();
        dependencies.setDealName("D0");
        dependencies.addDependency(prerequisite);
        AppFixture.onEdt(() -> view.getSnapTree().updateDealDependency(dependencies));

        DealSteps.doubleClick(view.getSnapTree(), "D0");
        DealDialog dialog = AppFixture.showing(DealDialog.class);
        tab(dialog, DealDialog.PREREQUISITES_TAB_INDEX);
        // The served deal is looked up in the active snapshot tree, where it must be once the tab
        // has opened.
        assertEquals("/service/ip", deal(PricingCenter.getInstance().getActiveSnapshotTree(), name).getPermitted());
        DealDependenciesPanel panel = get(dialog, "mPrerequisiteDealsPanel");
        JTreeTable prerequisites = get(panel, "mDependencyDealsTreeTable");
        // The table fills after the tab opens, so the test waits for exactly one row and then
        // takes the value in its column 1.
        assertEquals("/service/ip", AppFixture.waitFor(() -> prerequisites.getRowCount() == 1 ? prerequisites.getValueAt(0, 1) : null));
    }

    /** Opens the deal search over the deal dialog, as its panels open theirs, for the deal and search type. */
    private static SearchDealsDialog searchDeals(DealDialog owner, Deal deal, int type) throws Exception {
        SearchDealsDialog search = (SearchDealsDialog) AppFixture.onEdt(() -> DialogFactory.getDialog(owner, SearchDealsDialog.class.getName()));
        AppFixture.onEdt(() -> search.setData(deal, type, null));
        // setVisible is queued with later since the search dialog can block while shown; waitFor
        // hands it back once it is on screen.
        AppFixture.later(() -> search.setVisible(true));
        return AppFixture.waitFor(() -> search.isShowing() ? search : null);
    }

    /**
     * Ticking a tag in the provisioning tags dialog must put that tag's text, followed by a
     * semicolon, into the search dialog's tags field.
     */
    @Test
    void provisioningTagsTickedForTheDealSearchShowInItsField() throws Exception {
        DealSteps.doubleClick(view.getSnapTree(), "D0");
        DealDialog dialog = AppFixture.showing(DealDialog.class);
        tab(dialog, DealDialog.PREREQUISITES_TAB_INDEX);
        SearchDealsDialog search = searchDeals(dialog, get(dialog, "mDeal"), SearchDealsDialog.DEPENDENCY);
        // The dialog neither places its provisioning tags controls nor listens to them, so it is
        // given the events their clicks would send.
        JRadioButton selected = get(search, "mProvTagsSelJRadioButton");
        JButton select = get(search, "mProvTagsSelJButton");
        AppFixture.onEdt(() -> {
            selected.setSelected(true);
            search.actionPerformed(new ActionEvent(selected, ActionEvent.ACTION_PERFORMED, null));
        });
        // The select button's event opens the tags dialog, so it is queued with later; the radio
        // button's event is sent first so the selected-tags option is on.
        AppFixture.later(() -> search.actionPerformed(new ActionEvent(select, ActionEvent.ACTION_PERFORMED, null)));
        ProvisioningTagsDialog tags = AppFixture.showing(ProvisioningTagsDialog.class);
        // Any check box of the tags dialog will do, since one tag is enough to check the field's
        // format.
        JCheckBox tag = AppFixture.find(tags, JCheckBox.class, c -> true);
        AppFixture.onEdt(() -> tag.doClick());
        DealSteps.close(tags, "OK");
        assertEquals(tag.getText() + ";", AppFixture.onEdt(() -> ((JTextField) get(search, "mProvTagsJTextField")).getText()));
    }

    /**
     * IP1, a /service/ip deal added to the tree, must be found by a dependency search. A
     * transition search on the same dialog object afterwards must find only /account deals, so the
     * first search's results must not carry over.
     */
    @Test
    void aTransitionSearchAfterADependencySearchFindsOnlyDealsOfTheDealsService() throws Exception {
        Deal other = new Deal();
        other.setName("IP1");
        other.setPermitted("/service/ip");
        other.setNew(false);
        SnapshotTree tree = view.getSnapTree();
        AppFixture.onEdt(() -> tree.addDealNode(tree.getFileRootNode(), other));
        DealSteps.doubleClick(tree, "D0");
        DealDialog dialog = AppFixture.showing(DealDialog.class);
        tab(dialog, DealDialog.TRANSITIONS_TAB_INDEX);
        Deal current = get(dialog, "mDeal");
        SearchDealsDialog search = searchDeals(dialog, current, SearchDealsDialog.DEPENDENCY);
        DealSteps.close(search, "OK");
        assertTrue(search.getSelectedDeals().stream().anyMatch(d -> "IP1".equals(((Deal) d).getName())));
        // The returned dialog is not kept; the close and the reads below go to the first search
        // object, reused for the second search.
        searchDeals(dialog, current, SearchDealsDialog.TRANSITION);
        DealSteps.close(search, "OK");
        List<String> services = new ArrayList<>();
        for (Object found : search.getSelectedDeals()) {
            services.add(((Deal) found).getPermitted());
        }
        // An empty result fails here first, with a clearer cause than the comparison below would
        // give.
        assertFalse(services.isEmpty());
        assertEquals(List.of("/account"), services.stream().distinct().collect(Collectors.toList()));
    }

    /**
     * A usage start stored in cycles must show as Cycles when the product is opened again, and
     * Down then Up on that unit box must move the selection to Months.
     */
    @Test
    void theUpKeyInAUnitBoxShowingStoredCyclesSelectsMonths() throws Exception {
        DealDialog dialog = DealSteps.openNewDeal();
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.close(relativeUsageOfP1(attributes, true), "OK");
        // opened again, the stored unit shows as cycles
        JTable products = get(attributes, "mProductDiscountTable");
        AppFixture.onEdt(() -> products.setRowSelectionInterval(0, 0));
        AppFixture.later(() -> AppFixture.press(attributes, "Modify..."));
        DealProductDialog again = AppFixture.showing(DealProductDialog.class);
        JComboBox<?> units = again.mUsageStartUomComboBox;
        assertEquals("Cycles", AppFixture.onEdt(() -> String.valueOf(units.getSelectedItem())));
        // Down opens the list, Up then selects the unit above, as the keyboard does
        AppFixture.onEdt(() -> {
            for (int key : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_UP}) {
                // Each key goes straight to the combo box with no modifiers and an undefined char,
                // as a key press that types no character.
                units.dispatchEvent(new KeyEvent(units, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
                        KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals("Months", AppFixture.onEdt(() -> String.valueOf(units.getSelectedItem())));
        // The popup opened by Down is closed so it does not stay on screen after the test.
        AppFixture.onEdt(() -> units.setPopupVisible(false));
    }
}
