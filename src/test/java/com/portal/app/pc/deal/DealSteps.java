package com.portal.app.pc.deal;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pfc.ui.PDropDown;
import com.portal.pricing.AlternateDealData;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;

/** Steps of the deal jobs as a user takes them, shared with the plan jobs. */
public final class DealSteps {
    private DealSteps() {
    }

    /** Closes every price list view without saving, and any dialog left showing. */
    public static void closeAll() throws Exception {
        AppFixture.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.setVisible(false);
                }
            }
            AppFixture.closeViews();
            return null;
        });
    }

    /**
     * Puts /account products, discounts and deals of these names into the document as the
     * product wizard and the dialogs' "changed" events do.
     */
    public static void add(ListTreeView view, String[] products, String[] discounts, String[] deals) throws Exception {
        AppFixture.onEdt(() -> {
            SnapshotTree t = view.getSnapTree();
            for (String n : products) {
                Product p = new Product();
                p.setName(n);
                p.setPermitted("/account");
                t.addProductNode(t.getFileRootNode(), p);
            }
            for (String n : discounts) {
                Discount d = new Discount();
                d.setName(n);
                d.setPermitted("/account");
                t.addDiscountNode(t.getFileRootNode(), d);
            }
            for (String n : deals) {
                Deal d = new Deal();
                d.setName(n);
                d.setPermitted("/account");
                d.setNew(false);
                t.addDealNode(t.getFileRootNode(), d);
            }
        });
    }

    public static Deal deal(SnapshotTree tree, String name) {
        for (Iterator it = tree.getDealIterator(); it.hasNext();) {
            Deal d = (Deal) it.next();
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    /** A private field of the object (or of one of its classes). */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Clicks the item of that text in the drop-down's menu (later: it may open a modal dialog). */
    public static void choose(PDropDown dropDown, String item) {
        JPopupMenu popup = get(dropDown, "mPopup");
        for (java.awt.Component c : popup.getComponents()) {
            if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                AppFixture.later(((JMenuItem) c)::doClick);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Selects the row of the tree whose node reads name. */
    public static void select(JTree tree, String name) throws Exception {
        AppFixture.onEdt(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                TreePath path = tree.getPathForRow(i);
                if (name.equals(text(path.getLastPathComponent()))) {
                    tree.setSelectionPath(path);
                    return;
                }
            }
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < tree.getRowCount(); i++) {
                rows.append(tree.getPathForRow(i).getLastPathComponent()).append(';');
            }
            throw new AssertionError("no row " + name + " in " + rows);
        });
    }

    /** What a row of a deal list shows: its node's text, or for an alternate deal the deal's name. */
    private static String text(Object node) {
        if (node instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) node).getUserObject() instanceof AlternateDealData) {
            return ((AlternateDealData) ((DefaultMutableTreeNode) node).getUserObject()).getCurrentAlternateDeal().getName();
        }
        return node.toString();
    }

    /** Selects the deal in the panel's list of available deals and presses its Add button. */
    public static void addAvailable(Container panel, String dealName) throws Exception {
        DependenciesTreeTable available = AppFixture.find(panel, DependenciesTreeTable.class, t -> true);
        select(available.getTree(), dealName);
        AppFixture.onEdt(() -> AppFixture.find(panel, JButton.class, b -> "Add".equals(b.getText())).doClick());
    }

    /** Double-clicks the row of the tree that reads name (later: it opens a modal dialog). */
    public static void doubleClick(JTree tree, String name) throws Exception {
        select(tree, name);
        AppFixture.later(() -> {
            java.awt.Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
    }

    /** Presses the button of the dialog and waits for the dialog to close. */
    public static void close(JDialog dialog, String button) throws Exception {
        AppFixture.later(() -> AppFixture.press(dialog, button));
        AppFixture.waitFor(() -> dialog.isShowing() ? null : true);
    }

    /** Opens the deal dialog with New Deal. */
    public static DealDialog openNewDeal() throws Exception {
        AppFixture.later(() -> AppFixture.action("newdeal").actionPerformed(null));
        return AppFixture.showing(DealDialog.class);
    }

    /**
     * Adds a product or discount of that name to the deal through Add, with the quantity typed
     * when given, and OK.
     */
    public static void addProductOrDiscount(DealDialog dialog, String kind, String name, String quantity) throws Exception {
        DealAttributesPanel attributes = get(dialog, "mAttributesPanel");
        choose(get(attributes, "mProductDiscountAddDropdown"), kind);
        Class<? extends DealSpecificationDialog> type = kind.startsWith("Product") ? DealProductDialog.class : DealDiscountDialog.class;
        DealSpecificationDialog spec = AppFixture.showing(type);
        AppFixture.onEdt(() -> spec.mNameComboBox.setSelectedItem(name));
        if (quantity != null) {
            AppFixture.type(spec.mQtyField, quantity);
        }
        close(spec, "OK");
    }
}
