package com.portal.app.pc.discount;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.JsaGlobal;

/** Steps of the discount, sponsorship and tree jobs as a user takes them. */
public final class DiscountSteps {
    private DiscountSteps() {
    }

    public static PricingCenter pc() {
        return PricingCenter.getInstance();
    }

    /** Starts an action of the main window on the event thread and returns at once. */
    public static void perform(String action) throws Exception {
        javax.swing.Action a = AppFixture.services().getApplicationAction(action);
        AppFixture.later(() -> a.actionPerformed(new ActionEvent(AppFixture.class, 0, action)));
    }

    /** Saves a pipeline model row under a new code and returns the code. */
    public static String pipelineModel(IntBusinessObject bo, String prefix) throws Exception {
        AppFixture.start();
        String code = prefix + Long.toString(System.nanoTime() % 100000000L, 36);
        bo.setCodeColumn(code);
        bo.setNameColumn("model " + code);
        JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().insert(bo);
        return code;
    }

    /** Chooses a value of a combo cell as a user does, with the popup open. */
    public static void chooseCell(JTable table, int row, int column, Object value) throws Exception {
        AppFixture.onEdt(() -> {
            table.changeSelection(row, column, false, false);
            table.editCellAt(row, column);
            JComboBox combo = (JComboBox) table.getEditorComponent();
            combo.showPopup();
            combo.setSelectedItem(value);
            combo.hidePopup();
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    /**
     * Selects the pipeline row of the code in the showing pipeline list of the dialog, presses
     * Select and confirms the association.
     */
    public static void associate(Container dialog, String code) throws Exception {
        PipelineDataListPanel list = AppFixture.waitFor(() -> {
            List<PipelineDataListPanel> all = AppFixture.findAll(dialog, PipelineDataListPanel.class, Component::isShowing);
            return all.isEmpty() ? null : all.get(0);
        });
        AppFixture.onEdt(list::fillTable);
        AppFixture.waitFor(() -> {
            JTable rows = list.getPipelinePanel().getTable();
            for (int r = 0; r < rows.getRowCount(); r++) {
                for (int c = 0; c < rows.getColumnCount(); c++) {
                    if (code.equals(String.valueOf(rows.getValueAt(r, c)))) {
                        rows.setRowSelectionInterval(r, r);
                        return true;
                    }
                }
            }
            return null;
        });
        AppFixture.later(() -> AppFixture.press(list, "Select"));
        AppFixture.answer("Associate the discount with " + code + "?", JOptionPane.OK_OPTION);
    }

    /** Saves the active view with Save As into a new file and returns it. */
    public static File saveAs(ListTreeView view, File file) throws Exception {
        perform("saveas");
        AppFixture.chooseFile(file, false);
        AppFixture.waitFor(() -> file.toString().equals(view.getDocument().getFileName()) && !view.isDirty() ? true : null);
        return file;
    }

    /** Opens the file with Open; returns its new view. */
    public static ListTreeView open(File file) throws Exception {
        int views = pc().getViewCount();
        perform("open");
        AppFixture.chooseFile(file, false);
        return AppFixture.waitFor(() -> pc().getViewCount() == views + 1 ? pc().getActiveTreeView() : null);
    }

    /** The first node of the tree whose text is the name, expanding the tree as a user does. */
    public static DefaultMutableTreeNode node(JTree tree, String name) throws Exception {
        return AppFixture.onEdt(() -> find(tree, (DefaultMutableTreeNode) tree.getModel().getRoot(), name));
    }

    private static DefaultMutableTreeNode find(JTree tree, DefaultMutableTreeNode node, String name) {
        if (name.equals(node.toString())) {
            return node;
        }
        tree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode found = find(tree, (DefaultMutableTreeNode) node.getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Double-clicks the node (on the event thread, later: it may open a modal dialog). */
    public static void doubleClick(JTree tree, DefaultMutableTreeNode node) throws Exception {
        AppFixture.onEdt(() -> {
            TreePath path = new TreePath(node.getPath());
            tree.makeVisible(path);
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        });
        Rectangle r = AppFixture.onEdt(() -> tree.getPathBounds(new TreePath(node.getPath())));
        AppFixture.later(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1)));
    }
}
