/*
 * Walks every drop-down of the Toolbox and of the Setup Toolbox, chooses each item in turn and
 * collects the items whose opened window holds no JTable. items opens a drop-down, reads the text
 * of each showing popup entry and clears the menu selection again. itemsWithoutList then chooses
 * each entry through PipelineSteps.choose, waits for a showing window owned by the toolbox, checks
 * it and disposes it before the next item. Each test compares the result with an empty list, so a
 * failure names those items.
 */
package com.portal.app.pc.smacc;

import static com.portal.app.pc.smacc.PipelineSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.utils.PricingCenterDropDown;

/** Every item of the Toolbox and the Setup Toolbox opens its list of the pipeline database. */
class ToolboxListsTest {

    @Test
    void everyToolboxItemOpensItsList() throws Exception {
        assertEquals(List.of(), itemsWithoutList("toolbox", "Toolbox"));
    }

    @Test
    void everySetupToolboxItemOpensItsList() throws Exception {
        assertEquals(List.of(), itemsWithoutList("setuptoolbox", "Setup Toolbox"));
    }

    /** Chooses each item of each drop-down; returns those that open no window with a table. */
    static List<String> itemsWithoutList(String action, String title) throws Exception {
        JDialog toolbox = toolbox(action, title);
        List<String> failed = new ArrayList<>();
        for (PricingCenterDropDown dropDown : AppFixture.findAll(toolbox, PricingCenterDropDown.class, d -> true)) {
            for (String item : items(toolbox, dropDown.getText())) {
                choose(toolbox, dropDown.getText(), item);
                // Takes the first showing window owned by the toolbox; the previous item's window
                // was disposed and no longer shows, so it cannot be picked up again.
                Window opened = AppFixture.waitFor(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w.getOwner() == toolbox) {
                            return w;
                        }
                    }
                    return null;
                });
                // Any JTable anywhere inside the window counts as a list.
                if (AppFixture.findAll(opened, JTable.class, t -> true).isEmpty()) {
                    failed.add(item);
                }
                // Disposing on the event thread clears the way for the next item's window.
                AppFixture.onEdt(opened::dispose);
            }
        }
        close(toolbox);
        return failed;
    }

    /** The items of a drop-down. */
    static List<String> items(JDialog toolbox, String dropDown) throws Exception {
        AppFixture.onEdt(() -> AppFixture.press(toolbox, dropDown));
        List<String> names = AppFixture.waitFor(() -> {
            List<String> found = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                for (JMenuItem m : AppFixture.findAll(w, JMenuItem.class, m -> m.isShowing() && m.getParent() instanceof JPopupMenu)) {
                    found.add(m.getText());
                }
            }
            // An empty result is turned into null, so the wait goes on until the popup is showing.
            return found.isEmpty() ? null : found;
        });
        // Clearing the selected path closes the popup, so the next choose opens the drop-down from
        // a closed state.
        AppFixture.onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        return names;
    }
}
