package com.portal.app.pc.rateplan;

import java.awt.Container;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.product.ProductSteps;

/** Steps in the rate plan dialog as a user takes them: the rate structure tree, its buttons and detail tabs. */
public final class RatePlanSteps {
    private RatePlanSteps() {
    }

    /** Creates a product in the wizard, adds its default event and opens the rate plan of it. */
    public static JDialog openNewRatePlan(String productName) throws Exception {
        ProductSteps.createWithWizard(productName, JOptionPane.YES_OPTION);
        JDialog product = AppFixture.waitForDialog("Product - " + productName);
        AppFixture.onEdt(() -> AppFixture.press(product, "Add"));
        AppFixture.later(() -> AppFixture.press(product, "Open Rate Plan..."));
        return AppFixture.waitForDialog("Rate Plan");
    }

    /** Selects the node of the rate structure tree showing that text. */
    public static void select(JDialog dialog, String text) throws Exception {
        AppFixture.onEdt(() -> {
            JTree tree = AppFixture.find(dialog, JTree.class, t -> true);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (text.equals(tree.convertValueToText(node, false, false, true, 0, false))) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                    return;
                }
            }
            throw new AssertionError("No node " + text);
        });
    }

    /** Presses a button of the rate structure (Add..., Delete, Move up, Move down) beside the tree. */
    public static void pressStructure(JDialog dialog, String text) throws Exception {
        AppFixture.onEdt(() -> {
            Container beside = AppFixture.find(dialog, JTree.class, t -> true).getParent().getParent().getParent();
            AppFixture.find(beside, AbstractButton.class, b -> text.equals(b.getText()) && b.getParent() == beside).doClick();
        });
    }

    /** Unticks the None box of the minimum (0) or maximum (1) of the shown quantity tier and types the bound. */
    public static void setBound(JDialog dialog, int which, String value) throws Exception {
        AppFixture.onEdt(() -> {
            QuantityTierDetail detail = AppFixture.find(dialog, QuantityTierDetail.class, d -> d.isShowing());
            AppFixture.findAll(detail, JCheckBox.class, c -> "None".equals(c.getText())).get(which).doClick();
            JTextComponent field = AppFixture.findAll(detail, com.portal.pfc.ui.DecimalTextField.class, f -> true).get(which);
            ProductSteps.type(field, value);
        });
    }

    /** Adds a balance impact to the shown quantity tier: the resource picked, the fixed amount typed. */
    public static void addBalanceImpact(JDialog dialog, String resource, String fixed) throws Exception {
        AppFixture.onEdt(() -> {
            QuantityTierDetail detail = AppFixture.find(dialog, QuantityTierDetail.class, d -> d.isShowing());
            AppFixture.press(detail, "Add");
        });
        setBalanceImpact(dialog, -1, resource, fixed);
    }

    /** Sets the resource and fixed amount of a row (-1: the last) of the shown balance impact table. */
    public static void setBalanceImpact(JDialog dialog, int row, String resource, String fixed) throws Exception {
        JTable table = AppFixture.onEdt(() -> AppFixture.find(dialog, BalanceImpactTable.class, t -> t.isShowing()));
        int r = row < 0 ? AppFixture.onEdt(table::getRowCount) - 1 : row;
        if (resource != null) {
            ProductSteps.chooseInCell(table, r, 1, resource);
        }
        AppFixture.onEdt(() -> {
            table.setRowSelectionInterval(r, r);
            table.setColumnSelectionInterval(8, 8);
            table.editCellAt(r, 8);
            ProductSteps.type((JTextComponent) table.getEditorComponent(), fixed);
            table.getCellEditor().stopCellEditing();
        });
    }

    public static JComboBox<?> combo(Container root, String containing) {
        return AppFixture.find(root, JComboBox.class, c -> ProductSteps.items(c).contains(containing));
    }
}
