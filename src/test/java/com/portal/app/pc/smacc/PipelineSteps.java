package com.portal.app.pc.smacc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

/** Steps of the pipeline jobs as a user takes them: toolbox menus, editors, fields, tables. */
public final class PipelineSteps {
    private PipelineSteps() {
    }

    /** A code not used before (pipeline codes have up to 10 characters). */
    public static String code(String prefix) {
        return prefix + Long.toString(Math.floorMod(System.nanoTime(), 100000000L), 36);
    }

    /** Makes a new change set the active one, as the change set manager does. */
    public static void activeChangeSet() throws Exception {
        AppFixture.start();
        AppFixture.onEdt(() -> {
            PricingCenter pc = PricingCenter.getInstance();
            if (pc.getActiveChangeSet() == null) {
                ChangeSet cs = new ChangeSet();
                cs.setCodeColumn(code("CS"));
                cs.setNameColumn("pipeline tests");
                assertTrue(ChangeSetUtils.createOrUpdateChangeSet(cs));
                assertTrue(pc.setActiveChangeSet(cs));
            }
        });
    }

    /** Starts an action of the main window (it may open a modal dialog). */
    public static void perform(String action) throws Exception {
        javax.swing.Action a = AppFixture.services().getApplicationAction(action);
        AppFixture.later(() -> a.actionPerformed(new ActionEvent(AppFixture.class, 0, action)));
    }

    /** Opens the toolbox of the action ("toolbox", "setuptoolbox"). */
    public static JDialog toolbox(String action, String title) throws Exception {
        activeChangeSet();
        perform(action);
        return AppFixture.waitForDialog(title);
    }

    /** Opens a drop-down of a toolbox and chooses one of its items. */
    public static void choose(Container owner, String dropDown, String item) throws Exception {
        AppFixture.onEdt(() -> AppFixture.press(owner, dropDown));
        JMenuItem menuItem = AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JMenuItem m : AppFixture.findAll(w, JMenuItem.class, m -> item.equals(m.getText()) && m.isShowing() && m.getParent() instanceof javax.swing.JPopupMenu)) {
                    return m;
                }
            }
            return null;
        });
        AppFixture.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        AppFixture.later(menuItem::doClick);
    }

    /** Presses a button later (for buttons that open a modal dialog). */
    public static void pressLater(Container root, String text) {
        AppFixture.later(() -> AppFixture.press(root, text));
    }

    /** The field bound to a business object attribute. */
    public static JTextComponent field(Container root, String attribute) {
        return AppFixture.find(root, JTextComponent.class,
                f -> f instanceof JsaManageableGuiElement && attribute.equals(((JsaManageableGuiElement) f).getAttributeName()));
    }

    /** Closes a window as its close box does. */
    public static void close(Window w) throws Exception {
        AppFixture.onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        waitClosed(w);
    }

    public static void waitClosed(Window w) throws Exception {
        AppFixture.waitFor(() -> w.isShowing() ? null : Boolean.TRUE);
    }

    /** The showing window of a class. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        return AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** The message of the showing option pane dialog with the title, answered with the button. */
    public static String answer(String title, String button) throws Exception {
        JDialog dialog = AppFixture.waitForDialog(title);
        JOptionPane pane = AppFixture.find(dialog, JOptionPane.class, p -> true);
        String message = String.valueOf(pane.getMessage());
        AppFixture.onEdt(() -> AppFixture.press(dialog, button));
        return message;
    }

    /** The row showing the text in one of its cells, or -1. */
    public static int rowOf(JTable table, String text) throws Exception {
        return AppFixture.onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    if (text.equals(String.valueOf(table.getValueAt(r, c)))) {
                        return r;
                    }
                }
            }
            return -1;
        });
    }

    /** Selects the row showing the text. */
    public static void select(JTable table, String text) throws Exception {
        int row = rowOf(table, text);
        assertTrue(row >= 0, text + " not listed");
        AppFixture.onEdt(() -> table.setRowSelectionInterval(row, row));
    }
}
