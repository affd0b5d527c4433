package com.portal.app.pc.product;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.Product;

/** Steps of the product and rate plan jobs as a user takes them: wizard, product dialog, event map. */
public final class ProductSteps {
    private ProductSteps() {
    }

    /**
     * Runs the product creation wizard through New Product: a new product of that name on
     * /account, all pages left at their defaults, Finish, then the answer to "open it for editing?".
     */
    public static void createWithWizard(String name, int openAnswer) throws Exception {
        createWithWizard(name, "Account", openAnswer);
    }

    /** Runs the wizard as above, the product bought for the service (or "Account") chosen on the type page. */
    public static void createWithWizard(String name, String purchaseLevel, int openAnswer) throws Exception {
        AppFixture.later(() -> AppFixture.action("newproduct").actionPerformed(null));
        JDialog wizard = AppFixture.waitForDialog("New Product");
        AppFixture.onEdt(() -> AppFixture.press(wizard, "Next >"));
        AppFixture.onEdt(() -> {
            AppFixture.find(wizard, JTextField.class, f -> f.isShowing()).setText(name);
            AppFixture.press(wizard, "Next >");
            AppFixture.find(wizard, JComboBox.class, c -> c.isShowing() && items(c).contains(purchaseLevel))
                    .setSelectedItem(purchaseLevel);
            for (int page = 0; page < 3; page++) {
                AppFixture.press(wizard, "Next >");
            }
        });
        AppFixture.later(() -> AppFixture.press(wizard, "Finish"));
        AppFixture.answer("The product was created. Open it for editing?", openAnswer);
    }

    /** The product of that name in the view's tree, or null. */
    public static Product product(SnapshotTree tree, String name) {
        for (java.util.Iterator<?> i = tree.getProductIterator(); i.hasNext();) {
            Product p = (Product) i.next();
            if (name.equals(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /** Double-clicks the node of the object in the price list tree; returns the dialog of that title. */
    public static JDialog openFromTree(SnapshotTree tree, Object object, String title) throws Exception {
        java.awt.Rectangle bounds = AppFixture.onEdt(() -> {
            javax.swing.tree.TreePath path = null;
            for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot())
                    .depthFirstEnumeration(); e.hasMoreElements();) {
                javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) e.nextElement();
                Object data = node.getUserObject();
                if (data instanceof com.portal.app.pc.tree.SnapshotTreeNodeData
                        && ((com.portal.app.pc.tree.SnapshotTreeNodeData) data).getDataObject() == object) {
                    path = new javax.swing.tree.TreePath(node.getPath());
                }
            }
            tree.scrollPathToVisible(path);
            tree.setSelectionPath(path);
            return tree.getPathBounds(path);
        });
        AppFixture.later(() -> {
            java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(), 0, bounds.x + 2, bounds.y + 2, 2, false);
            for (java.awt.event.MouseListener l : tree.getMouseListeners()) {
                if (l instanceof com.portal.app.pc.tree.SnapshotTreeSelectionListener) {
                    l.mousePressed(click);
                }
            }
        });
        return AppFixture.waitForDialog(title);
    }

    /** Types the text into the field as a user does: the text, then the key typed and released that its listeners hear. */
    /** Types the date text into the selector's field and presses Enter, as a user does. */
    public static void typeDate(DateSelector selector, String text) {
        JTextField field = AppFixture.find(selector, JTextField.class, f -> true);
        field.setText(text);
        field.postActionEvent();
    }

    public static void type(javax.swing.text.JTextComponent field, String text) {
        field.setText(text);
        char last = text.isEmpty() ? ' ' : text.charAt(text.length() - 1);
        java.awt.event.KeyEvent typed = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, last);
        java.awt.event.KeyEvent release = new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_END, java.awt.event.KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : field.getKeyListeners()) {
            l.keyTyped(typed);
            l.keyReleased(release);
        }
    }

    /** The product as the price list file holds it. */
    public static String flist(Product product) {
        com.portal.pcm.FList f = new com.portal.pcm.FList();
        product.addToFlist(f);
        return f.toString();
    }

    /** Picks an item of a table cell's combo editor as a user does: edit the cell, open the popup, choose. */
    public static void chooseInCell(javax.swing.JTable table, int row, int column, String item) throws Exception {
        AppFixture.onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            table.setColumnSelectionInterval(column, column);
            table.editCellAt(row, column);
            JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
            combo.showPopup();
            combo.setSelectedItem(item);
            combo.hidePopup();
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    public static List<String> items(JComboBox<?> combo) {
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            items.add(String.valueOf(combo.getItemAt(i)));
        }
        return items;
    }
}
