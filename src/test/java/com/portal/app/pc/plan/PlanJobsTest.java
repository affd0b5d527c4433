/*
 * Exercises the plan and plan list dialogs as a user does, through application actions, the
 * Actions menu and the dialogs' own tables and buttons. It then checks the resulting plans either
 * in the snapshot tree or in a file that is written and opened again. Before each test, a new view
 * gets four product and deal pairs and a plan PL2 on /service/ip; the tests choose services, deals
 * and transitions from these. Presses that open a modal dialog are started later and then waited
 * for, so the test thread can answer the dialog. Reads and edits of components run on the event
 * thread and wait for the result.
 */
package com.portal.app.pc.plan;

import static com.portal.app.pc.AppFixture.answer;
import static com.portal.app.pc.AppFixture.showing;
import static com.portal.app.pc.AppFixture.type;
import static com.portal.app.pc.deal.DealSteps.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.deal.DealSteps;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pfc.ui.PDropDown;
import com.portal.pricing.BalanceInfo;
import com.portal.pricing.Deal;
import com.portal.pricing.DealProduct;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Product;
import com.portal.pricing.ServiceDeal;

/** The plan jobs: plan dialog with services, optional deals, balances, limits, rules and transitions; plan lists. */
class PlanJobsTest {
    /**
     * The view made before each test; its snapshot tree holds the offers added below and the plans
     * the tests save.
     */
    private ListTreeView view;

    @BeforeEach
    void newView() throws Exception {
        AppFixture.start();
        view = AppFixture.newView();
        AppFixture.onEdt(() -> {
            SnapshotTree t = view.getSnapTree();
            // Each pair gives a product named P plus the code and a deal of that code, both on the
            // same permitted type; for example, AD adds product PAD and deal AD on /account. IPD
            // and OPT both sit on /service/ip, so that service has two deals to choose from.
            String[][] offers = {{"AD", "/account"}, {"IPD", "/service/ip"}, {"OPT", "/service/ip"},
                {"GSMD", "/service/telco/gsm/telephony"}};
            for (String[] offer : offers) {
                Product p = new Product();
                p.setName("P" + offer[0]);
                p.setPermitted(offer[1]);
                t.addProductNode(t.getFileRootNode(), p);
                Deal d = new Deal();
                d.setName(offer[0]);
                d.setPermitted(offer[1]);
                DealProduct dp = new DealProduct();
                dp.setProductName(p.getName());
                d.addDealProduct(dp);
                d.setNew(false);
                t.addDealNode(t.getFileRootNode(), d);
            }
            // a plan on /service/ip to transition to
            Plan other = new Plan();
            // PL2 is the only transition target, the taken name in aPlanNeedsANameOfItsOwn and the
            // plan edited and then cancelled in applyAddsThePlanOnceAndCancelLeavesItAsItWas.
            other.setName("PL2");
            PlanService ip = new PlanService();
            ip.setServiceType("/service/ip");
            ip.setDealName("IPD");
            other.addService(ip);
            other.setNew(false);
            t.addPlanNode(t.getFileRootNode(), other);
        });
    }

    @AfterEach
    void close() throws Exception {
        // Runs after each test to close what the test left open, so the next test starts from its
        // own new view.
        DealSteps.closeAll();
    }

    private static PlanDialog open(String action) throws Exception {
        // The action runs later with a null event because it opens the modal plan dialog; showing
        // then waits for that dialog to appear.
        AppFixture.later(() -> AppFixture.action(action).actionPerformed(null));
        return showing(PlanDialog.class);
    }

    private static void name(PlanDialog dialog, String name) throws Exception {
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        // The name is typed into the attributes panel; tests that press OK before calling this
        // rely on the field starting empty.
        type(attributes.mName, name);
    }

    /** Ticks or clears the check box of the cell as a click on it does. */
    private static void click(JTable table, int row, int column) throws Exception {
        AppFixture.onEdt(() -> {
            // The row and column are selected before editing so the edit lands on that cell. The
            // editor must be a button, such as a check box, or the cast fails. doClick toggles the
            // button, so clicking the same cell twice clears it again.
            table.setRowSelectionInterval(row, row);
            table.setColumnSelectionInterval(column, column);
            table.editCellAt(row, column);
            ((AbstractButton) table.getEditorComponent()).doClick();
        });
    }

    /** Adds a service of that type with the deals of those rows ticked, through New Service. */
    private static void addService(PlanDialog dialog, String serviceType, int... dealRows) throws Exception {
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.choose(get(attributes, "mActions"), "New Service...");
        ServiceDealDialog services = showing(ServiceDealDialog.class);
        // The service type is selected before any deal row is ticked; the rows are indexes into
        // the deals table, not deal names, so they depend on the order that table shows.
        AppFixture.onEdt(() -> ((JList) get(services, "mServices")).setSelectedValue(serviceType, false));
        for (int row : dealRows) {
            click(get(services, "mDealsTable"), row, 0);
        }
        DealSteps.close(services, "OK");
    }

    /** Adds a transition to the first available plan on the transitions tab. */
    private static void addFirstTransition(PlanDialog dialog) throws Exception {
        // Tab 2 holds the transition panel; row 0 of the available table is the first plan
        // offered, which the first test later expects to be PL2.
        AppFixture.onEdt(() -> dialog.setSelectedTab(2));
        PlanTransitionPanel transitions = get(dialog, "mTransitionPanel");
        AppFixture.onEdt(() -> {
            ((JTable) get(transitions, "mAvailableTable")).setRowSelectionInterval(0, 0);
            ((JButton) get(transitions, "mAddBtn")).doClick();
        });
    }

    /**
     * Walks the iterator and returns the first element whose text equals the name, or a PlanList
     * whose own name equals it; returns null when none matches. The cast to T is unchecked, so a
     * caller expecting a Plan gets a ClassCastException if an element of another kind matches.
     */
    private static <T> T find(SnapshotTree tree, Iterator it, String name) {
        while (it.hasNext()) {
            Object o = it.next();
            if (o.toString().equals(name) || (o instanceof PlanList && ((PlanList) o).getName().equals(name))) {
                return (T) o;
            }
        }
        return null;
    }

    /** Adds a subscription group of that service with that member service, through New Subscription Service. */
    private static void addSubscriptionGroup(PlanDialog dialog, String service, String member) throws Exception {
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.choose(get(attributes, "mActions"), "New Subscription Service...");
        NewSubscriptionServiceDialog group = showing(NewSubscriptionServiceDialog.class);
        JTable available = get(group, "mServicesTable");
        // The service goes in first and the member second, each by selecting its row by type in
        // column 0 and pressing Add, so the group follows the order of the arguments.
        for (String type : new String[] {service, member}) {
            AppFixture.onEdt(() -> {
                for (int i = 0; i < available.getRowCount(); i++) {
                    if (type.equals(available.getValueAt(i, 0))) {
                        available.setRowSelectionInterval(i, i);
                    }
                }
                ((JButton) get(group, "mAddBtn")).doClick();
            });
        }
        // OK is pressed later because it raises a confirm message, which answer waits for and
        // closes with OK.
        AppFixture.later(() -> AppFixture.press(group, "OK"));
        answer("The subscription group was added.", JOptionPane.OK_OPTION);
    }

    /** Clicks the row of the services table (the row items of Actions follow a mouse selection only). */
    private static void select(PlanDialog dialog, int row) throws Exception {
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        JTable services = get(attributes, "mServicesTable");
        AppFixture.onEdt(() -> {
            // Both events land 2 pixels inside the cell's top-left corner; for example, with
            // 16-pixel rows, row 1's cell starts at y 16 and the events hit y 18.
            java.awt.Rectangle r = services.getCellRect(row, 0, true);
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED}) {
                services.dispatchEvent(new java.awt.event.MouseEvent(services, id, System.currentTimeMillis(), 0,
                        r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
            }
        });
    }

    /** Opens the deal of the services table's row through Edit Service Group. */
    private static EditServiceDealDialog editDeal(PlanDialog dialog, int row) throws Exception {
        // The row is clicked first so that Edit Service Group acts on it; showing then waits for
        // the dialog the menu choice opens.
        select(dialog, row);
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.choose(get(attributes, "mActions"), "Edit Service Group...");
        return showing(EditServiceDealDialog.class);
    }

    @Test
    void aPlanWithServicesOptionsBalancesAndATransitionInAListOpensAgainTheSame() throws Exception {
        // Builds PL1 with account deal AD, an IP service with IPD and OPT, a GSM service with
        // GSMD, balances, a limit, a rule and a transition; writes it to a file and checks that
        // all of these come back.
        PlanDialog dialog = open("newplanwithoptions");
        name(dialog, "PL1");
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        AppFixture.onEdt(() -> ((JComboBox) get(attributes, "mAcctLevelDealCombo")).setSelectedItem("AD"));
        addService(dialog, "/service/ip", 1, 2);
        addService(dialog, "/service/telco/gsm/telephony", 1);
        // the deals start optional: IPD and GSMD are made required, OPT stays optional
        OptionalDealsTable options = get(attributes, "mOptionalTable");
        // The deals are listed in the order added, IPD, OPT, GSMD, so ticking rows 0 and 2 in
        // column 1 leaves row 1, OPT, optional.
        click(options, 0, 1);
        click(options, 2, 1);

        // Tab 1 holds the balances panel; actions is indexed by position, so actions[0] and
        // actions[2] depend on the order of the menu items.
        AppFixture.onEdt(() -> dialog.setSelectedTab(1));
        TrackBalancesPanel balances = get(dialog, "mTrackBalancesPanel");
        JMenuItem[] actions = get(balances, "mActionItems");
        JTree groups = get(balances, "mBalanceInfoTree");
        // actions[0] runs at once on the event thread, while actions[2] is started later because
        // it opens the balance chooser dialog.
        AppFixture.onEdt(() -> actions[0].doClick());
        DealSteps.select(groups, "/service/ip");
        AppFixture.later(() -> actions[2].doClick());
        BalanceInfoListDialog chooser = showing(BalanceInfoListDialog.class);
        AppFixture.onEdt(() -> ((JList) get(chooser, "mList")).setSelectedIndex(1));
        DealSteps.close(chooser, "OK");
        DealSteps.select(groups, "/service/ip");
        // After the chooser closes, the /service/ip node is selected again and its parent is
        // taken, so group holds the name of the balance group that now contains the service; it is
        // compared with the saved balances at the end.
        String group = AppFixture.onEdt(() -> {
            groups.setSelectionPath(groups.getSelectionPath().getParentPath());
            return groups.getSelectionPath().getLastPathComponent().toString();
        });
        JButton add = get(balances, "mAddCreditLimit");
        // The same add button serves both tabs: on the first tab it opens a credit limit dialog,
        // and once tab 1 is selected it opens a consumption rule dialog.
        AppFixture.later(add::doClick);
        CreditLimitDialog limit = showing(CreditLimitDialog.class);
        AppFixture.onEdt(() -> ((AbstractButton) get(limit, "mCreditLimitChk")).doClick());
        // The check box is ticked before 100 is typed; the saved limit is compared later with
        // BigDecimal.compareTo, so the scale of the stored value does not matter.
        type(get(limit, "mCreditLimit"), "100");
        DealSteps.close(limit, "OK");
        AppFixture.onEdt(() -> ((JTabbedPane) get(balances, "mTabbedPane")).setSelectedIndex(1));
        AppFixture.later(add::doClick);
        ConsumptionRuleDialog rule = showing(ConsumptionRuleDialog.class);
        AppFixture.onEdt(() -> ((JComboBox) get(rule, "mConsumptionRulesCbo")).setSelectedIndex(1));
        DealSteps.close(rule, "OK");

        addFirstTransition(dialog);
        DealSteps.close(dialog, "OK");

        // The list LST gets the first available plan; the later check that its member 0 is PL1
        // relies on PL1 being listed first.
        AppFixture.later(() -> AppFixture.action("newplanlist").actionPerformed(null));
        PlanListDialog list = showing(PlanListDialog.class);
        type(get(list, "mName"), "LST");
        AppFixture.onEdt(() -> {
            ((JList) get(list, "mAvailableList")).setSelectedIndex(0);
            ((JButton) get(list, "mButtonAdd")).doClick();
        });
        DealSteps.close(list, "OK");

        // All the checks below read the tree of the returned view, so a setting kept only in the
        // dialog would fail here.
        ListTreeView opened = AppFixture.writtenAndOpened(view, "plans.ipl");
        SnapshotTree tree = opened.getSnapTree();
        PlanList planList = find(tree, tree.getPlanListIterator(), "LST");
        assertEquals("PL1", planList.getMemberAt(0).getName());
        Plan plan = find(tree, tree.getPlanIterator(), "PL1");
        assertEquals("AD", plan.getAcctDealName());
        assertEquals(2, plan.getServicesCount());
        PlanService ip = plan.getServiceAt(0);
        assertEquals("/service/ip", ip.getServiceType());
        assertEquals("IPD", ip.getServiceDeal(0).getDealName());
        assertEquals(ServiceDeal.REQUIRED, ip.getServiceDeal(0).getType());
        assertEquals("OPT", ip.getServiceDeal(1).getDealName());
        assertEquals(ServiceDeal.OPTIONAL, ip.getServiceDeal(1).getType());
        assertEquals("/service/telco/gsm/telephony", plan.getServiceAt(1).getServiceType());
        // The service's balances are found by matching the index stored on the service, not by
        // position; if nothing matches, ipBalances stays null and the next line throws
        // NullPointerException.
        BalanceInfo ipBalances = null;
        for (int i = 0; i < plan.getBalanceInfoCount(); i++) {
            if (plan.getBalanceInfoAt(i).getIndex() == ip.getBalanceInfoIndex()) {
                ipBalances = plan.getBalanceInfoAt(i);
            }
        }
        assertEquals(group, ipBalances.getName());
        assertEquals(0, new BigDecimal(100).compareTo(ipBalances.getLimitAt(0).getCreditLimit()));
        assertEquals(1, ipBalances.getConsumptionRuleAt(0).getConsumptionRule());
        PlanTransition transition = tree.getPlanTransition(plan);
        assertEquals("PL2", transition.getTransition(0).getToName());
    }

    @Test
    void theLimitDeletedInASortedTableIsTheOneSelected() throws Exception {
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL3");
        AppFixture.onEdt(() -> dialog.setSelectedTab(1));
        TrackBalancesPanel balances = get(dialog, "mTrackBalancesPanel");
        // Row 0 of the balance tree is selected so that both limits go into that group.
        AppFixture.onEdt(() -> ((JTree) get(balances, "mBalanceInfoTree")).setSelectionRow(0));
        // US Dollar is added before Euro, so in insertion order US Dollar is shown first.
        for (String[] limit : new String[][] {{"US Dollar", "100"}, {"Euro", "50"}}) {
            AppFixture.later(((JButton) get(balances, "mAddCreditLimit"))::doClick);
            CreditLimitDialog limits = showing(CreditLimitDialog.class);
            AppFixture.onEdt(() -> {
                JComboBox resources = get(limits, "mResourceCbox");
                for (int i = 0; i < resources.getItemCount(); i++) {
                    // The resource is matched by item text; if several items match, the last
                    // matching index wins.
                    if (limit[0].equals(resources.getItemAt(i).toString())) {
                        resources.setSelectedIndex(i);
                    }
                }
                ((AbstractButton) get(limits, "mCreditLimitChk")).doClick();
            });
            type(get(limits, "mCreditLimit"), limit[1]);
            DealSteps.close(limits, "OK");
        }
        // sorted by resource, Euro is shown first: it is selected and deleted
        CreditLimitPanel panel = get(balances, "mCreditLimitPanel");
        JTable table = get(panel, "mCreditLimitsTable");
        AppFixture.onEdt(() -> {
            // A click 2 pixels inside the first header cell sorts on that column; the assertion
            // checks that Euro is in view row 0 before that row is selected and deleted.
            java.awt.Rectangle header = table.getTableHeader().getHeaderRect(0);
            table.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(table.getTableHeader(),
                    java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, header.x + 2, header.y + 2, 1, false));
            assertEquals("Euro", table.getValueAt(0, 0).toString());
            table.setRowSelectionInterval(0, 0);
            ((JButton) get(balances, "mDeleteCreditLimit")).doClick();
        });
        DealSteps.close(dialog, "OK");

        Plan plan = find(view.getSnapTree(), view.getSnapTree().getPlanIterator(), "PL3");
        // One limit is left; the resource check shows which of the two the delete removed.
        assertEquals(1, plan.getLimitsCount());
        assertEquals(840, plan.getLimitAt(0).getResource());
    }

    @Test
    void aPlanNeedsANameOfItsOwn() throws Exception {
        // OK with no name brings a prompt; after that, PL2, which the setup already put in the
        // tree, brings the duplicate-name message from the resource bundle, and the dialog must
        // stay open.
        PlanDialog dialog = open("newplanwithoutoptions");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        answer("Enter a name for the plan.", JOptionPane.OK_OPTION);
        name(dialog, "PL2");
        AppFixture.later(() -> AppFixture.press(dialog, "OK"));
        answer(PricingCenter.getInstance().getResourceBundle().getString("plan.err.duplicatename"), JOptionPane.OK_OPTION);
        assertTrue(dialog.isShowing());
    }

    @Test
    void applyAddsThePlanOnceAndCancelLeavesItAsItWas() throws Exception {
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL1");
        // Apply runs directly and OK then closes the dialog; counting PL1 in the tree shows that
        // two presses added it only once.
        AppFixture.onEdt(() -> AppFixture.press(dialog, "Apply"));
        DealSteps.close(dialog, "OK");
        SnapshotTree tree = view.getSnapTree();
        int plans = 0;
        for (Iterator it = tree.getPlanIterator(); it.hasNext();) {
            plans += ((Plan) it.next()).getName().equals("PL1") ? 1 : 0;
        }
        assertEquals(1, plans);

        // PL2 is renamed to PL9 and given account deal AD, then cancelled; PL2 must keep its empty
        // account deal, and no PL9 may exist.
        DealSteps.doubleClick(tree, "PL2");
        PlanDialog edit = showing(PlanDialog.class);
        name(edit, "PL9");
        PlanAttributesPanel attributes = get(edit, "mAttributesPanel");
        AppFixture.onEdt(() -> ((JComboBox) get(attributes, "mAcctLevelDealCombo")).setSelectedItem("AD"));
        DealSteps.close(edit, "Cancel");
        Plan kept = find(tree, tree.getPlanIterator(), "PL2");
        assertEquals("", kept.getAcctDealName());
        assertNull(find(tree, tree.getPlanIterator(), "PL9"));
    }

    @Test
    void aPlanListNeedsANameNotTakenForItsType() throws Exception {
        // The first OK with no name brings a prompt; LST is then saved, and a second list with the
        // same name brings the exists message and keeps its dialog open.
        AppFixture.later(() -> AppFixture.action("newplanlist").actionPerformed(null));
        PlanListDialog list = showing(PlanListDialog.class);
        AppFixture.later(() -> AppFixture.press(list, "OK"));
        answer("Enter a name for the plan list.", JOptionPane.OK_OPTION);
        type(get(list, "mName"), "LST");
        DealSteps.close(list, "OK");
        AppFixture.later(() -> AppFixture.action("newplanlist").actionPerformed(null));
        PlanListDialog again = showing(PlanListDialog.class);
        type(get(again, "mName"), "LST");
        AppFixture.later(() -> AppFixture.press(again, "OK"));
        answer("A plan list of that name and type already exists.", JOptionPane.OK_OPTION);
        assertTrue(again.isShowing());
    }

    @Test
    void closingTheConfirmKeepsTheLastServiceOfATypeAndItsTransition() throws Exception {
        // Only one IP service with deal IPD and one transition are made, so the deleted service is
        // the last one of its type.
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL4");
        PlanAttributesPanel attributes = get(dialog, "mAttributesPanel");
        DealSteps.choose(get(attributes, "mActions"), "New Service...");
        ServiceDealDialog services = showing(ServiceDealDialog.class);
        AppFixture.onEdt(() -> {
            ((JList) get(services, "mServices")).setSelectedValue("/service/ip", false);
            ((JList) get(services, "mDeals")).setSelectedValue("IPD", false);
        });
        DealSteps.close(services, "OK");
        addFirstTransition(dialog);
        AppFixture.onEdt(() -> dialog.setSelectedTab(0));
        select(dialog, 0);
        DealSteps.choose(get(attributes, "mActions"), "Delete");
        // Escape closes the confirm as its close key does: with the value CLOSED_OPTION
        answer("Delete the selected service?", JOptionPane.CLOSED_OPTION);
        // The transition is read from the dialog; its first entry must not be flagged deleted
        // because the delete was not confirmed.
        PlanTransition transition = get(dialog, "mTransition");
        AppFixture.onEdt(() -> {
            assertEquals(1, ((JTable) get(attributes, "mServicesTable")).getRowCount());
            assertFalse(transition.getTransition(0).isDeleted());
        });
    }

    @Test
    void aServiceWithoutADealOpensInTheDealDialogWithOkOffAndNoDeal() throws Exception {
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL4");
        // The GSM telephony service gets /service/ip as its member; row 0 is the subscription
        // service itself.
        addSubscriptionGroup(dialog, "/service/telco/gsm/telephony", "/service/ip");
        // the subscription service, added without a deal
        EditServiceDealDialog deal = editDeal(dialog, 0);
        AppFixture.onEdt(() -> {
            // The OK button is found by its text; it must be disabled, and the dialog's data must
            // hold an empty deal name.
            assertFalse(AppFixture.find(deal, AbstractButton.class, b -> "OK".equals(b.getText())).isEnabled());
            assertEquals("", deal.getData().getDealName());
        });
    }

    @Test
    void aNewMemberServiceShowsItsDealAmongItsOwnDeals() throws Exception {
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL4");
        addSubscriptionGroup(dialog, "/service/telco/gsm/telephony", "/service/ip");
        // the dialog is left with the subscription service's deals
        DealSteps.close(editDeal(dialog, 0), "Cancel");
        EditServiceDealDialog deal = editDeal(dialog, 1);
        JList deals = get(deal, "mlstServDeal");
        AppFixture.onEdt(() -> {
            deals.setSelectedValue("IPD", false);
            assertEquals("IPD", deals.getSelectedValue());
        });
        DealSteps.close(deal, "OK");
        // The dialog returned here is not kept; deals still refers to the list from the earlier
        // call, so the checks rely on the same dialog being shown again.
        editDeal(dialog, 1);
        AppFixture.onEdt(() -> {
            assertEquals("IPD", deals.getSelectedValue());
            assertEquals(3, deals.getModel().getSize());
        });
    }

    @Test
    void theDealOfAMemberRowOfAPlanOpenedAgainIsShownInThatRow() throws Exception {
        PlanDialog dialog = open("newplanwithoutoptions");
        name(dialog, "PL4");
        // Here /service/ip is the group service and GSM telephony is the member, the reverse of
        // the two tests above.
        addSubscriptionGroup(dialog, "/service/ip", "/service/telco/gsm/telephony");
        DealSteps.close(dialog, "OK");
        // The plan is written to group.ipl and opened again, and PL4 is then double-clicked in the
        // new view's tree.
        ListTreeView opened = AppFixture.writtenAndOpened(view, "group.ipl");
        DealSteps.doubleClick(opened.getSnapTree(), "PL4");
        PlanDialog edit = showing(PlanDialog.class);
        // read from the file the member is unchanged (OK reports it changed, not a copy); its row 1 is past the plan's one service
        EditServiceDealDialog deal = editDeal(edit, 1);
        AppFixture.onEdt(() -> {
            ((JList) get(deal, "mlstServDeal")).setSelectedValue("GSMD", false);
            AppFixture.press(deal, "OK");
        });
        PlanAttributesPanel attributes = get(edit, "mAttributesPanel");
        // Row 1, column 1 of the services table must show GSMD, the deal chosen in the member's
        // dialog.
        assertEquals("GSMD", AppFixture.onEdt(() -> ((JTable) get(attributes, "mServicesTable")).getValueAt(1, 1)));
    }
}
