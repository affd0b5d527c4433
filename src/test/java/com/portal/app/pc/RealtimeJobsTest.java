/*
 * Runs server jobs against the realtime store through the application's actions and dialogs: a new
 * connection, commit, search, and XML export and import. Tests that need committed objects call
 * commitPriceList unless the static committed flag shows an earlier test in the run already did,
 * so the tests pass in any order. Dialog handling is split into small helpers. pressIn waits for a
 * titled dialog and presses a button. answer waits for an option pane with an exact message and
 * sets its value. Each Connection dialog is answered OK. Results are read back through the
 * program's views or by a direct search on the combined connection.
 */
package com.portal.app.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.action.OpenFileThread;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalStore;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPermitted;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProductObj;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pricing.Deal;
import com.portal.pricing.Dependency;
import com.portal.pricing.Plan;
import com.portal.pricing.Product;

/**
 * Realtime server jobs: a new connection and its permissions, commit, XML export and import, and
 * search with the price list builder. The price list (product "RT Product", deal "RT Deal" with it,
 * plan "RT Plan" with the deal, deal "RT Deal 2" that needs "RT Deal") is an .ipl file made through
 * the program's dialogs.
 */
class RealtimeJobsTest {
    /**
     * Preference key of the search's row limit; the search test sets it to 0 and removes it again
     * in finally.
     */
    private static final String MAX_ROWS = "com.portal.app.pc.smacc.max.rows";
    /**
     * Static because JUnit makes a new instance for each test; commitPriceList sets it, so later
     * tests can skip a second commit.
     */
    private static boolean committed;
    private PricingCenter pc;

    @BeforeEach
    void start() throws Exception {
        AppFixture.start();
        pc = PricingCenter.getInstance();
    }

    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    @Test
    void newConnectionTakesThePermissionsOfTheNewLogin() throws Exception {
        AppFixture.newView();
        JComponent statusBar = AppFixture.services().getStatusBar();
        try {
            // The viewer login may not commit or save but may still search, and the status bar
            // tooltip names that login and the server.
            AppFixture.newConnection(AppFixture.VIEWER);
            assertFalse(AppFixture.action("commit").isEnabled());
            assertFalse(AppFixture.action("save").isEnabled());
            assertTrue(AppFixture.action("search").isEnabled());
            assertTrue(statusBar.getToolTipText().contains("viewer.0.0.0.1@localhost:11960"));
        } finally {
            // The admin connection is restored in finally so later tests keep full rights; the
            // checks after it show the rights come back.
            AppFixture.newConnection(AppFixture.ADMIN);
        }
        assertTrue(AppFixture.action("commit").isEnabled());
        assertTrue(statusBar.getToolTipText().contains("root.0.0.0.1@localhost:11960"));
    }

    @Test
    void commitSendsThePriceListToTheServer() throws Exception {
        commitPriceList();
        // stored fails unless each name matches exactly one stored object.
        FList product = stored("/product", "RT Product");
        FList deal = stored("/deal", "RT Deal");
        FList plan = stored("/plan", "RT Plan");
        // the references by name are stored as the poids of the committed objects
        assertEquals(product.get(FldPoid.getInst()),
                deal.get(FldProducts.getInst()).elementAt(0).get(FldProductObj.getInst()));
        assertEquals(deal.get(FldPoid.getInst()),
                plan.get(FldServices.getInst()).elementAt(0).get(FldDealObj.getInst()));
    }

    @Test
    void searchBuildsCommittedObjectsIntoANewView() throws Exception {
        if (!committed) {
            commitPriceList();
        }
        // The search then sees only what the commit left in the store's file, not objects held
        // from before.
        restartServer();
        AppFixture.newView();
        JDialog dialog = openSearch();

        // more hits than the preference allows: the warning, and cancel leaves the table empty
        AppFixture.services().getPreferences().setProperty(MAX_ROWS, "0");
        try {
            search(dialog, 3, "rt*");
            answer("The search found more than 0 objects. Show them all?", JOptionPane.CANCEL_OPTION);
            // The pause gives the search time to add rows if it were going to; none may appear.
            Thread.sleep(300);
            assertEquals(0, (int) AppFixture.onEdt(() -> table(dialog).getRowCount()));
        } finally {
            AppFixture.services().getPreferences().remove(MAX_ROWS);
        }

        // Each pass searches one object type by its combo index and moves every hit into the
        // active view. Index 2 finds two objects; the others find one each.
        for (int type : new int[] {1, 2, 3}) {
            // The first pass reuses the dialog left open after the cancelled warning; OK closes
            // it, so later passes open a new one.
            JDialog shown = dialog.isShowing() ? dialog : openSearch();
            search(shown, type, "rt*");
            int hits = type == 2 ? 2 : 1;
            // Both conditions are needed, because rows can be counted before the search thread has
            // ended.
            AppFixture.waitFor(() -> table(shown).getRowCount() == hits && ended(shown) ? true : null);
            AppFixture.onEdt(() -> {
                table(shown).setRowSelectionInterval(0, hits - 1);
                AppFixture.press(shown, "OK");
            });
            AppFixture.waitFor(() -> shown.isShowing() ? null : true);
        }

        SnapshotTree snapshot = pc.getActiveSnapshotTree();
        assertEquals(List.of("RT Plan"), names(snapshot.getPlanIterator()));
        assertEquals(List.of("RT Deal", "RT Deal 2"), names(snapshot.getDealIterator()));
        assertEquals(List.of("RT Product"), names(snapshot.getProductIterator()));
        // references come back by name, read from the server, and the deals bring their dependency
        assertEquals("RT Deal", ((Plan) snapshot.getPlanIterator().next()).getAcctDealName());
        assertEquals("RT Product", ((Deal) snapshot.getDealIterator().next()).getDealProduct(0).getProductName());
        Dependency prerequisite = (Dependency) snapshot.getDependencyIterator().next();
        assertEquals(List.of("RT Deal 2", "RT Deal"), List.of(prerequisite.getDependentName(), prerequisite.getDependeeName()));
    }

    /** Deals found together bring the dependencies of each, not only those of the last one. */
    @Test
    void searchReturnsTheDependenciesOfEachFoundDeal() throws Exception {
        if (!committed) {
            commitPriceList();
        }
        // a deal without dependencies, committed after the others, is the last one found
        String permitted = stored("/deal", "RT Deal").get(FldPermitted.getInst());
        ListTreeView view = AppFixture.newView();
        AppFixture.onEdt(() -> {
            Deal deal = new Deal();
            deal.setName("Lone Deal");
            deal.setPermitted(permitted);
            view.getSnapTree().addDealNode(view.getSnapTree().getFileRootNode(), deal);
            view.setIsDirty(true);
        });
        // The commit runs through later because its confirmation and connection dialogs are modal;
        // pressIn and answer then step through them in order.
        AppFixture.later(() -> AppFixture.action("commit").actionPerformed(null));
        pressIn("Commit", "Yes");
        pressIn("Connection", "OK");
        answer("The price list was committed.", JOptionPane.OK_OPTION);
        // Confirms the lone deal is stored, as exactly one object, before the search.
        stored("/deal", "Lone Deal");

        AppFixture.newView();
        JDialog dialog = openSearch();
        // Searching every deal with * can also find deals that other tests committed, so the wait
        // asks for at least three rows and then selects them all.
        search(dialog, 2, "*");
        AppFixture.waitFor(() -> table(dialog).getRowCount() >= 3 && ended(dialog) ? true : null);
        AppFixture.onEdt(() -> {
            table(dialog).selectAll();
            AppFixture.press(dialog, "OK");
        });
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);

        SnapshotTree snapshot = pc.getActiveSnapshotTree();
        assertTrue(names(snapshot.getDealIterator()).containsAll(List.of("Lone Deal", "RT Deal", "RT Deal 2")));
        Iterator<?> dependencies = snapshot.getDependencyIterator();
        assertTrue(dependencies.hasNext(), "the dependency of RT Deal 2 is lost");
        Dependency prerequisite = (Dependency) dependencies.next();
        assertEquals(List.of("RT Deal 2", "RT Deal"), List.of(prerequisite.getDependentName(), prerequisite.getDependeeName()));
    }

    @Test
    void exportedXmlImportsToTheSameObjects() throws Exception {
        // The view opened from the resource file is the reference that the imported objects are
        // compared with.
        ListTreeView view = openPriceList();
        File file = new File(Files.createTempDirectory("rt").toFile(), "prices.xml");

        AppFixture.later(() -> AppFixture.action("export").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        answer("The price list was exported.", JOptionPane.OK_OPTION);

        AppFixture.later(() -> AppFixture.action("import").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        pressIn("Connection", "OK");
        answer("The price list was imported.", JOptionPane.OK_OPTION);
        // the new view and its navigator tab are named after the file
        JTabbedPane tabs = AppFixture.find((Container) pc.getNavigator(), JTabbedPane.class, t -> true);
        assertEquals("prices.xml", AppFixture.onEdt(() -> tabs.getTitleAt(tabs.getTabCount() - 1)));
        SnapshotTree imported = pc.getActiveSnapshotTree();
        SnapshotTree original = view.getSnapTree();
        // flists keeps iterator order without sorting, so each kind must come back in the same
        // order as well as with the same content.
        assertEquals(flists(original.getPlanIterator()), flists(imported.getPlanIterator()));
        assertEquals(flists(original.getDealIterator()), flists(imported.getDealIterator()));
        assertEquals(flists(original.getProductIterator()), flists(imported.getProductIterator()));
    }

    @Test
    void importingABrokenXmlFileShowsTheReadersError() throws Exception {
        File file = Files.createTempFile("rt", ".xml").toFile();
        // The XML stops inside an element, so the reader fails part way through.
        Files.writeString(file.toPath(), "<price_list revision=\"1\"><PIN_FLD_PLAN");
        int views = pc.getViewCount();

        AppFixture.later(() -> AppFixture.action("import").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        pressIn("Connection", "OK");
        // Only the start of the message is fixed: the first line, then the file path; the rest
        // comes from the reader.
        JOptionPane error = AppFixture.waitFor(() -> pane(m -> m.startsWith("The price list could not be imported.\n" + file)));
        AppFixture.onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
        // The pause lets a view appear if the failed import made one, before the count is checked.
        Thread.sleep(300);
        assertEquals(views, pc.getViewCount());
    }

    // the jobs as a user does them

    private void commitPriceList() throws Exception {
        openPriceList();
        AppFixture.later(() -> AppFixture.action("commit").actionPerformed(null));
        pressIn("Commit", "Yes");
        pressIn("Connection", "OK");
        answer("The price list was committed.", JOptionPane.OK_OPTION);
        committed = true;
    }

    /** Starts the realtime server again: its store is read anew from its file. */
    private static void restartServer() throws Exception {
        // The field is private and static, so it is reached through reflection, and set takes null
        // as its target object.
        java.lang.reflect.Field instance = PortalStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The one stored object of the type with the name, found by a search on the default connection. */
    private FList stored(String type, String name) throws Exception {
        // The search input holds a template with one argument, the name in argument element 1, and
        // an empty results element at index 0.
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(1, -1, "/search"));
        in.set(FldFlags.getInst(), 0);
        in.set(FldTemplate.getInst(), "select X from " + type + " where F1 = V1 ");
        FList arg = new FList();
        arg.set(FldName.getInst(), name);
        in.setElement(FldArgs.getInst(), 1, arg);
        in.setElement(FldResults.getInst(), 0, new FList());
        SparseArray rows = pc.getCombinedConnection().opcode(7, in).get(FldResults.getInst());
        // Exactly one row must come back; getAnyElement then returns that row.
        assertEquals(1, rows.size(), type + " " + name);
        return rows.getAnyElement();
    }

    private ListTreeView openPriceList() throws Exception {
        // The price list file is a class-path resource next to this class.
        File file = new File(getClass().getResource("realtime-pricelist.ipl").toURI());
        int views = pc.getViewCount();
        new OpenFileThread(file.toString()).start();
        // Done when one more view exists than before; the active tree view is then the opened one.
        return AppFixture.waitFor(() -> pc.getViewCount() == views + 1 ? pc.getActiveTreeView() : null);
    }

    private JDialog openSearch() throws Exception {
        AppFixture.later(() -> AppFixture.action("search").actionPerformed(null));
        return AppFixture.waitForDialog("Search");
    }

    /** Looks for the type (index in the combo) by name, answering the connection question. */
    private static void search(JDialog dialog, int type, String name) throws Exception {
        // The combo is the one with six items, and the field is the showing text field. Both are
        // set on the event thread. Search is then pressed through later, since it brings up the
        // modal Connection dialog.
        AppFixture.onEdt(() -> {
            AppFixture.find(dialog, JComboBox.class, c -> c.getItemCount() == 6).setSelectedIndex(type);
            AppFixture.find(dialog, JTextField.class, JComponent::isShowing).setText(name);
        });
        AppFixture.later(() -> AppFixture.press(dialog, "Search"));
        pressIn("Connection", "OK");
    }

    /** Whether the search's own thread, which adds the rows, has ended: Search is enabled again. */
    private static boolean ended(JDialog dialog) {
        return AppFixture.find(dialog, AbstractButton.class, b -> "Search".equals(b.getText())).isEnabled();
    }

    private static JTable table(JDialog dialog) {
        return AppFixture.find(dialog, JTable.class, t -> true);
    }

    /** Waits for the dialog with the title and presses its button. */
    private static void pressIn(String title, String button) throws Exception {
        JDialog dialog = AppFixture.waitForDialog(title);
        AppFixture.onEdt(() -> AppFixture.press(dialog, button));
    }

    /**
     * Waits for a showing option pane whose message equals the text exactly; setting its value
     * closes the dialog it sits in, as with any option pane shown as a dialog.
     */
    private static void answer(String message, int option) throws Exception {
        JOptionPane pane = AppFixture.waitFor(() -> pane(message::equals));
        AppFixture.onEdt(() -> pane.setValue(option));
    }

    /** The showing option pane whose message (or one of its labels) passes the test, or null. */
    private static JOptionPane pane(java.util.function.Predicate<String> test) {
        // Every showing dialog, and every option pane in it, is searched. The first pane whose
        // message string, or the text of any of its labels, passes the test is returned, so a
        // message shown as labels can still match.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                for (JOptionPane p : AppFixture.findAll((JDialog) w, JOptionPane.class, p -> true)) {
                    if (p.getMessage() instanceof String && test.test((String) p.getMessage())
                            || !AppFixture.findAll(p, JLabel.class, l -> l.getText() != null && test.test(l.getText())).isEmpty()) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The names are sorted, so the comparison does not depend on iterator order.
     */
    private static List<String> names(Iterator<?> i) {
        List<String> names = new ArrayList<>();
        while (i.hasNext()) {
            names.add(i.next().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** The FLists that the objects give for a commit or an export. */
    private static List<String> flists(Iterator<?> i) {
        List<String> flists = new ArrayList<>();
        while (i.hasNext()) {
            Object o = i.next();
            FList out = new FList();
            // Each object is written with its own kind's method, which must report true; anything
            // that is neither a Plan nor a Deal is taken as a Product. The FList text is kept in
            // iterator order.
            assertTrue(o instanceof Plan ? ((Plan) o).addFlistElem(out)
                    : o instanceof Deal ? ((Deal) o).addFListElem(out) : ((Product) o).addToFlist(out));
            flists.add(out.toString());
        }
        return flists;
    }
}
