/*
 * Drives the system filter set manager as a user would and checks the outcome by querying the
 * realtime server directly through stored. One committed set is made lazily by committed, cached
 * in sCommitted and reused by the tests that need it. Every commit follows the same order: commit
 * answers the confirmation, waitFor on stored waits for the row, and commitEnded waits for the
 * commit thread so the list is rebuilt before the next step. Names come from code with a per-test
 * prefix so runs do not clash. The manager's frame is closed once after all tests.
 */
package com.portal.app.pc.systemfilterset;

import static com.portal.app.pc.AppFixture.action;
import static com.portal.app.pc.AppFixture.find;
import static com.portal.app.pc.AppFixture.findAll;
import static com.portal.app.pc.AppFixture.later;
import static com.portal.app.pc.AppFixture.onEdt;
import static com.portal.app.pc.AppFixture.press;
import static com.portal.app.pc.AppFixture.waitFor;
import static com.portal.app.pc.AppFixture.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.action.CommitAction;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.product.ProductFilterSetPanel;
import com.portal.app.pc.systemfilterset.utils.EDRTableModel;
import com.portal.app.pc.systemfilterset.utils.ProductDiscountTableModel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Product;
import com.portal.pricing.SystemFilterSet;
import com.portal.pricing.PricingUtils;

/** System filter sets: made with EDR criteria and a system product, committed, copied and deleted. */
class FilterSetJobsTest {
    /**
     * Matched against the name column of both product tables by row.
     */
    private static final String PRODUCT = "System Roaming Surcharge";
    /** A filter set made and committed by the first test that needs one. */
    private static String sCommitted;

    @AfterAll
    static void closeManager() throws Exception {
        SystemFilterSetManager manager = SystemFilterSetManager.getInstance();
        // Closing is attempted only while the manager still shows.
        if (onEdt(manager::isShowing)) {
            JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, manager);
            // Queued with later instead of onEdt, because closing can raise a commit prompt that
            // would hold the call.
            later(frame::doDefaultCloseAction);
            waitFor(() -> manager.isShowing() ? null : manager);
        }
    }

    @Test
    void setWithTwoCriteriaAndAProductOfOverriddenValidityIsCommittedAndShowsAgain() throws Exception {
        String name = committed();
        SystemFilterSet stored = stored(name);
        assertEquals("ROAM", stored.getEdrFieldHash().get("DETAIL.USAGE_CLASS"));
        assertEquals("60", stored.getEdrFieldHash().get("DETAIL.DURATION"));
        // The first product entry: its key is the product Poid and its value holds the product's
        // validity.
        Map.Entry<?, ?> product = (Map.Entry<?, ?>) stored.getProductList().entrySet().iterator().next();
        Date from = ((SystemFilterSet.ProductDiscount) product.getValue()).getValidFrom();
        // An overridden validity start must differ from the epoch date.
        assertFalse(from.equals(PricingUtils.getEpochDate()));

        // a new connection reloads the list from the realtime server
        openManager();
        SystemFilterSetList list = PricingCenter.getInstance().getSystemFilterSetList();
        // The current list element is kept by reference, so a reloaded list is recognised by a
        // different object under the same name.
        Object before = onEdt(() -> entry(list, name));
        // Queued with later because the new connection waits on the login that follows.
        later(() -> action("newconn").actionPerformed(new ActionEvent(AppFixture.class, 0, "newconn")));
        AppFixture.login(AppFixture.ADMIN, AppFixture.PASSWORD);
        waitFor(() -> {
            // Messages raised by the reconnection are cleared on every poll so they cannot hold up
            // the reload.
            AppFixture.dismissMessages();
            Object reloaded = entry(list, name);
            return reloaded != null && reloaded != before ? reloaded : null;
        });

        // the product dialog's filter set page lists it
        AppFixture.newView();
        PricingCenter pc = PricingCenter.getInstance();
        // The product is read back by the Poid stored with the filter set.
        Product p = SystemFilterSetUtils.getInstance().readProduct((Poid) product.getKey());
        ProductDialog dialog = onEdt(() -> (ProductDialog) DialogFactory.getDialog(pc.getApplicationFrame(), ProductDialog.class.getName()));
        // Queued because making the dialog visible can hold the caller until it closes.
        later(() -> {
            dialog.setData(p, false);
            dialog.setVisible(true);
        });
        waitFor(() -> dialog.isShowing() ? dialog : null);
        try {
            onEdt(() -> {
                JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
                // The tab is selected by its title rather than by position.
                tabs.setSelectedIndex(tabs.indexOfTab("System Filter Set Manager"));
            });
            JList<?> sets = find(find(dialog, ProductFilterSetPanel.class, f -> true), JList.class, l -> true);
            assertTrue(onEdt(() -> {
                for (int i = 0; i < sets.getModel().getSize(); i++) {
                    if (name.equals(String.valueOf(sets.getModel().getElementAt(i)))) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            // The view opened by newView is marked clean before closing it, so it closes without
            // its unsaved state.
            onEdt(() -> {
                press(dialog, "Cancel");
                pc.getActiveTreeView().setIsDirty(false);
                pc.closeActiveView();
            });
        }
    }

    @Test
    void setIsCopiedWithItsCriteriaAndTheCopyDeletedOnClose() throws Exception {
        String source = committed();
        SystemFilterSetManager manager = openManager();
        SystemFilterSetList list = PricingCenter.getInstance().getSystemFilterSetList();
        // Prefix C marks the copy; the source comes from committed.
        String copy = code("C");
        JDialog dialog = newSetDialog(list, copy);
        later(() -> press(dialog, "Copy From..."));
        JDialog from = waitForDialog("Copy From Filter Set");
        onEdt(() -> {
            JList<?> sets = find(from, JList.class, l -> true);
            // Selects the entry whose text equals the source name; every match is selected in
            // turn, so the last one wins.
            for (int i = 0; i < sets.getModel().getSize(); i++) {
                if (source.equals(String.valueOf(sets.getModel().getElementAt(i)))) {
                    sets.setSelectedIndex(i);
                }
            }
            press(from, "OK");
        });
        onEdt(() -> press(dialog, "OK"));
        // The copy is stored first, then the commit thread is awaited before both sets are read
        // back and compared.
        commit();
        waitFor(() -> stored(copy));
        commitEnded();
        assertEquals(stored(source).getEdrFieldHash(), stored(copy).getEdrFieldHash());
        assertEquals(1, stored(copy).getProductList().size());

        // The deletion is only pending: the message says it takes effect at the next commit, yet
        // the entry leaves the list at once.
        assertEquals("Filter set " + copy + " will be deleted when the changes are committed.", delete(list, copy));
        assertFalse(onEdt(() -> entry(list, copy) != null));

        JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, manager);
        later(frame::doDefaultCloseAction);
        // Closing with a pending deletion asks to commit; Yes commits it, which is why the copy is
        // gone afterwards.
        assertEquals("Commit the changes to the filter sets?", answer("Yes"));
        waitFor(() -> manager.isShowing() ? null : manager);
        assertNull(stored(copy));
        // Only the copy is removed; the source set stays stored.
        assertTrue(stored(source) != null);
    }

    @Test
    void criterionWithAnUnknownFieldNameIsRefusedAtCommit() throws Exception {
        SystemFilterSetManager manager = openManager();
        SystemFilterSetList list = PricingCenter.getInstance().getSystemFilterSetList();
        String name = code("U");
        mistypedSet(manager, list, name);
        commit();
        // The refusal names both the set and the unknown field, and nothing reaches the server.
        assertEquals("Filter set " + name + " is not valid.\nThe EDR field DETAIL.NO_SUCH_FIELD is not valid.", answer("OK"));
        assertNull(stored(name));

        // the set never stored is dropped without a commit
        later(() -> list.setSelectedIndex(1));
        JDialog delete = waitForDialog("Delete Filter Sets");
        onEdt(() -> find(delete, JList.class, l -> true).setSelectedValue(entry(list, name), false));
        later(() -> press(delete, "OK"));
        answer("OK");
        // After the unstored set is dropped, the list's commit check returns 0.
        assertTrue(onEdt(() -> list.checkAndCommitToInfranet() == 0));
    }

    @Test
    void mistypedFieldNameIsCorrectedAndTheSetCommittedAfterARefusedCommitWithADeletion() throws Exception {
        SystemFilterSetManager manager = openManager();
        SystemFilterSetList list = PricingCenter.getInstance().getSystemFilterSetList();
        String gone = code("D");
        // A set is committed and then deleted, so a deletion is still pending when the refused
        // commit happens.
        JDialog made = newSetDialog(list, gone);
        onEdt(() -> press(made, "OK"));
        commit();
        waitFor(() -> stored(gone));
        commitEnded();

        delete(list, gone);

        String name = code("U");
        PFCTable edr = mistypedSet(manager, list, name);
        // The value is set before the refused commit, so the correction below only changes the
        // name column.
        onEdt(() -> edr.getModel().setValueAt("60", 0, EDRTableModel.EDR_FIELD_VALUE));
        commit();
        assertEquals("Filter set " + name + " is not valid.\nThe EDR field DETAIL.NO_SUCH_FIELD is not valid.", answer("OK"));

        // the field name is corrected and the commit repeated
        onEdt(() -> edr.getModel().setValueAt("DETAIL.DURATION", 0, EDRTableModel.EDR_FIELD_NAME));
        commit();
        // The wait ends either when the set is stored or when a message pane shows in a window
        // that is not the commit confirmation.
        Object outcome = waitFor(() -> {
            if (stored(name) != null) {
                return "stored";
            }
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !(w instanceof OptionalDialog) && !findAll(w, JOptionPane.class, Component::isShowing).isEmpty()) {
                    return "refused";
                }
            }
            return null;
        });
        if (!"stored".equals(outcome)) {
            assertEquals("", answer("OK"));
        }
        commitEnded();
        // Both the corrected set and the earlier deletion must reach the server from the repeated
        // commit.
        assertEquals("60", stored(name).getEdrFieldHash().get("DETAIL.DURATION"));
        assertNull(stored(gone));
    }

    /** Makes a new set whose one criterion names an EDR field that doesn't exist; gives the criteria table. */
    private static PFCTable mistypedSet(SystemFilterSetManager manager, SystemFilterSetList list, String name) throws Exception {
        JDialog dialog = newSetDialog(list, name);
        onEdt(() -> press(dialog, "OK"));
        // The criteria table is told apart from the products table by its three columns.
        PFCTable edr = find(manager, PFCTable.class, t -> t.getColumnCount() == 3);
        onEdt(() -> {
            press(manager, "New");
            // The edit that New starts is cancelled, so the editor does not write its own value
            // over the model change made next.
            edr.getCellEditor().cancelCellEditing();
            edr.getModel().setValueAt("DETAIL.NO_SUCH_FIELD", 0, EDRTableModel.EDR_FIELD_NAME);
        });
        return edr;
    }

    /** Makes a filter set as a user does: two criteria and a system product with its own start, then commits it. */
    private static synchronized String committed() throws Exception {
        if (sCommitted != null) {
            return sCommitted;
        }
        SystemFilterSetManager manager = openManager();
        SystemFilterSetList list = PricingCenter.getInstance().getSystemFilterSetList();
        String name = code("F");
        JDialog dialog = newSetDialog(list, name);
        onEdt(() -> press(dialog, "OK"));
        // The wait ends once the new set is the list's selection, so the tables below show its
        // criteria and products.
        waitFor(() -> name.equals(String.valueOf(list.getSelectedValue())) ? name : null);

        PFCTable edr = find(manager, PFCTable.class, t -> t.getColumnCount() == 3);
        field(manager, edr, "usage_class", "DETAIL.USAGE_CLASS");
        // Starts editing the value cell of row 0 so its "..." button can open the value picker.
        onEdt(() -> edr.editCellAt(0, EDRTableModel.EDR_FIELD_VALUE));
        later(() -> press(edr, "..."));
        JDialog values = waitForDialog("EDR Field Values");
        onEdt(() -> {
            find(values, JCheckBox.class, c -> "ROAM".equals(c.getText())).doClick();
            press(values, "OK");
        });
        field(manager, edr, "duration", "DETAIL.DURATION");
        onEdt(() -> {
            // Row 1 is the duration criterion; stopping the editor writes the typed 60 into the
            // model.
            edr.editCellAt(1, EDRTableModel.EDR_FIELD_VALUE);
            find(edr, JTextField.class, f -> f.isShowing()).setText("60");
            edr.getCellEditor().stopCellEditing();
        });

        // The products and discounts table is the one with six columns.
        PFCTable products = find(manager, PFCTable.class, t -> t.getColumnCount() == 6);
        choose(manager, "New");
        JDialog add = waitForDialog("Add System Products and Discounts");
        later(() -> press(add, "Search..."));
        JDialog search = waitForDialog("Search System Products and Discounts");
        onEdt(() -> press(search, "OK"));
        onEdt(() -> {
            PFCTable found = find(add, PFCTable.class, t -> true);
            // Column 0 is the tick column; row throws if the product is not listed.
            found.getModel().setValueAt(Boolean.TRUE, row(found, PRODUCT), 0);
            press(add, "OK");
        });
        // Ticking the product in the set's own table marks it for the validity override chosen
        // next.
        onEdt(() -> products.getModel().setValueAt(Boolean.TRUE, row(products, PRODUCT), 0));
        choose(manager, "Override Validity Period...");
        JDialog validity = waitForDialog("Override Validity Period");
        onEdt(() -> {
            find(validity, JCheckBox.class, c -> "Immediately".equals(c.getText())).doClick();
            press(validity, "OK");
        });
        // The override must already have moved the valid-from cell away from the epoch date before
        // the commit.
        assertFalse(PricingUtils.getEpochDate().equals(onEdt(() -> products.getModel().getValueAt(row(products, PRODUCT),
                ProductDiscountTableModel.COL_VALID_FROM))));

        commit();
        waitFor(() -> stored(name));
        commitEnded();
        // Cached only after the commit succeeded, so a failure leaves it null and the next caller
        // tries again.
        sCommitted = name;
        return name;
    }

    /** Opens the filter set manager from the Pipeline menu (once) and makes it the active view. */
    private static SystemFilterSetManager openManager() throws Exception {
        AppFixture.start();
        SystemFilterSetManager manager = SystemFilterSetManager.getInstance();
        // The menu action runs only when the manager is not already showing, so repeated calls
        // reuse one manager.
        if (!onEdt(manager::isShowing)) {
            later(() -> action("systemfiltersets").actionPerformed(new ActionEvent(AppFixture.class, 0, "systemfiltersets")));
            waitFor(() -> manager.isShowing() ? manager : null);
        }
        onEdt(() -> {
            ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, manager)).setSelected(true);
            return null;
        });
        return manager;
    }

    /** The New System Filter Set dialog from the list's first entry, with the name filled in. */
    private static JDialog newSetDialog(SystemFilterSetList list, String name) throws Exception {
        // Clearing first makes selecting index 0 a real change, even when index 0 was already
        // selected.
        onEdt(list::clearSelection);
        // Queued because the dialog it opens waits for an answer.
        later(() -> list.setSelectedIndex(0));
        JDialog dialog = waitForDialog("New System Filter Set");
        onEdt(() -> {
            find(dialog, JTextField.class, f -> true).setText(name);
            find(dialog, JTextArea.class, a -> true).setText("jobs test");
        });
        return dialog;
    }

    /** Adds a criterion row and picks its EDR field in the search dialog. */
    private static void field(SystemFilterSetManager manager, PFCTable edr, String search, String field) throws Exception {
        onEdt(() -> press(manager, "New"));
        // Queued because the search dialog waits for an answer; the wait below then finds it by
        // title.
        later(() -> press(edr, "Search..."));
        JDialog dialog = waitForDialog("Search EDR Fields");
        onEdt(() -> {
            find(dialog, JTextField.class, f -> true).setText(search);
            press(dialog, "Search");
            // The field is picked by its full name from the search results for the typed text.
            find(dialog, JList.class, l -> true).setSelectedValue(field, false);
            press(dialog, "OK");
        });
    }

    /** Chooses an item of the products and discounts Actions menu. */
    private static void choose(SystemFilterSetManager manager, String item) throws Exception {
        onEdt(() -> press(manager, "Actions"));
        // The item must show inside a popup menu, so a same-named item elsewhere is not chosen.
        JMenuItem menuItem = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JMenuItem m : findAll(w, JMenuItem.class, m -> item.equals(m.getText()) && m.isShowing()
                        && m.getParent() instanceof JPopupMenu)) {
                    return m;
                }
            }
            return null;
        });
        // Closes the open popup before clicking, and the click is queued because the item may open
        // a dialog that waits.
        onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        later(menuItem::doClick);
    }

    /** Starts a commit through the toolbar's Commit, confirming when asked (the commit runs on its own thread). */
    private static void commit() throws Exception {
        later(() -> action("commit").actionPerformed(new ActionEvent(AppFixture.class, 0, "commit")));
        // Polls every 100 ms for up to 2000 ms, about twenty tries; if no confirmation appears in
        // that time the method returns without pressing anything.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            OptionalDialog confirm = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof OptionalDialog && w.isShowing()) {
                        return (OptionalDialog) w;
                    }
                }
                return null;
            });
            if (confirm != null) {
                onEdt(() -> press(confirm, "Yes"));
                return;
            }
            Thread.sleep(100);
        }
    }

    /** Waits until the commit's own thread has ended: after storing, it rebuilds the list off the event thread. */
    private static void commitEnded() throws Exception {
        // Scans every live thread; the wait ends once no commit thread is alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof CommitAction.CommitThread && t.isAlive()) ? null : true);
    }

    /** The filter set of that name stored in the realtime server, or null. */
    private static SystemFilterSet stored(String name) throws Exception {
        // Builds a search request: a /search Poid, flags 0, a template matching the name given as
        // argument 1, and an empty results element.
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(1, -1, "/search"));
        in.set(FldFlags.getInst(), 0);
        in.set(FldTemplate.getInst(), "select X from /filter_set/product where F1 = V1 ");
        FList arg = new FList();
        arg.set(FldName.getInst(), name);
        in.setElement(FldArgs.getInst(), 1, arg);
        in.setElement(FldResults.getInst(), 0, new FList());
        SparseArray rows = PricingCenter.getInstance().getCombinedConnection().opcode(7, in).get(FldResults.getInst());
        // No results, or an empty result array, means the set is not stored.
        if (rows == null || rows.size() == 0) {
            return null;
        }
        SystemFilterSet set = new SystemFilterSet();
        // Any element will do, since the template matches a single name.
        set.populate(rows.getAnyElement());
        return set;
    }

    /**
     * Returns the model element itself, not its text, so callers can compare elements by
     * reference.
     */
    private static Object entry(SystemFilterSetList list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (name.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                return list.getModel().getElementAt(i);
            }
        }
        return null;
    }

    /**
     * The index returned is the table's row number, used both in the model and in the view.
     */
    private static int row(PFCTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getModel().getValueAt(r, ProductDiscountTableModel.COL_NAME))) {
                return r;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Answers the showing message with the button and returns its text. */
    private static String answer(String button) throws Exception {
        // Confirmation windows are skipped, so only a plain message pane is answered.
        JOptionPane pane = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !(w instanceof OptionalDialog)) {
                    for (JOptionPane p : findAll(w, JOptionPane.class, Component::isShowing)) {
                        return p;
                    }
                }
            }
            return null;
        });
        String message = String.valueOf(onEdt(pane::getMessage));
        onEdt(() -> press(pane, button));
        // Waits until the pane has closed so the next step does not find it again.
        waitFor(() -> pane.isShowing() ? null : pane);
        return message;
    }

    /**
     * The nanosecond clock modulo 100000000, written in base 36, gives at most six characters:
     * 23456789 becomes "dyrdh", so prefix F gives "Fdyrdh".
     */
    private static String code(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** Deletes the filter set through the list's delete entry; returns the message shown. */
    private static String delete(SystemFilterSetList list, String code) throws Exception {
        // Index 1 of the list opens the delete dialog.
        later(() -> list.setSelectedIndex(1));
        JDialog delete = waitForDialog("Delete Filter Sets");
        onEdt(() -> {
            JList<?> sets = find(delete, JList.class, l -> true);
            for (int i = 0; i < sets.getModel().getSize(); i++) {
                if (code.equals(String.valueOf(sets.getModel().getElementAt(i)))) {
                    sets.setSelectedIndex(i);
                }
            }
        });
        // Queued because the dialog waits for an answer; answer then reads and closes the message
        // that follows.
        later(() -> press(delete, "OK"));
        return answer("OK");
    }
}
