/*
 * Drives a view's price list tree (SnapshotTree) through the running user interface and checks
 * which plans and deals it ends up holding. Every test opens a view with AppFixture.newView and
 * fills it with addPlanNode or addDealNode, or fills the active snapshot through found. It then
 * acts as a user would: a double-click, a Delete key event, a right-click menu, mouse drags made
 * with java.awt.Robot, and actions run by name through DiscountSteps.perform. Questions a step
 * raises are replied to with AppFixture.answer. Results that arrive later are polled with
 * AppFixture.waitFor, whose lambdas give null until the state is reached and a value once it is.
 */
package com.portal.app.pc.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.discount.DiscountSteps;
import com.portal.app.pc.plan.PlanDialog;
import com.portal.app.pc.plan.ServiceDealDialog;
import com.portal.pcm.FList;
import com.portal.pricing.Deal;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;

/** The list tree of a view and the snapshot beside it: editing, delete, drag and drop, copy, print. */
class TreeJobsTest {

    /**
     * Runs after every test, failed ones included, so views one test opened are handed to
     * AppFixture.closeViews before the next test calls newView.
     */
    @AfterEach
    void closeViews() throws Exception {
        AppFixture.closeViews();
    }

    /**
     * The dialog is found by type, and its name field by its current text. That text must
     * therefore still read "Before" when the dialog opens.
     */
    @Test
    void editorOpenedByDoubleClickAppliesItsChangeToTheNode() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        AppFixture.onEdt(() -> list.addPlanNode(list.getFileRootNode(), plan("Before")));

        DiscountSteps.doubleClick(list, DiscountSteps.node(list, "Before"));
        PlanDialog dialog = AppFixture.showing(PlanDialog.class);
        AppFixture.type(AppFixture.find(dialog, JTextField.class, f -> "Before".equals(f.getText())), "After");
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        // The plan held by the list and the label of its tree node are checked apart, so a name
        // changed in the model but not redrawn in the tree would fail here.
        assertEquals(List.of("After"), names(list.getPlanIterator()));
        assertEquals("After", DiscountSteps.node(list, "After").toString());
        assertTrue(view.isDirty());
    }

    /**
     * One deal is deleted with the Delete key and one plan is marked for deletion from the
     * right-click menu. A save and a reopen then show what the file keeps of each.
     */
    @Test
    void deletedNodeIsGoneAndMarkedObjectStaysMarkedAfterSaveAndOpen() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        AppFixture.onEdt(() -> {
            list.addPlanNode(list.getFileRootNode(), plan("Kept"));
            list.addPlanNode(list.getFileRootNode(), plan("Marked"));
            list.addDealNode(list.getFileRootNode(), deal("Deleted", "/account"));
        });

        select(list, "Deleted");
        // Posted with later, like the menu click and the printing OK below, and each is followed
        // by the reply to the question it raises. Only a KEY_RELEASED event is sent, with
        // CHAR_UNDEFINED, as Delete types no character.
        AppFixture.later(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        AppFixture.answer("Delete the selected object from the price list?", JOptionPane.YES_OPTION);
        AppFixture.waitFor(() -> list.getDealIterator().hasNext() ? null : true);

        select(list, "Marked");
        // The row is taken from the selection made just above, so the click lands on "Marked".
        Rectangle row = AppFixture.onEdt(() -> list.getPathBounds(list.getSelectionPath()));
        // The release carries the popup-trigger flag (true) and button 3, at 2 pixels inside the
        // row's top-left corner.
        AppFixture.onEdt(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3)));
        // Every window is searched, because a popup menu may sit in a window of its own. Only a
        // showing item counts, so a hidden item with the same text is passed over.
        JMenuItem mark = AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JMenuItem m : AppFixture.findAll(w, JMenuItem.class, m -> "Mark for Deletion".equals(m.getText()) && m.isShowing())) {
                    return m;
                }
            }
            return null;
        });
        AppFixture.later(mark::doClick);
        AppFixture.answer("Mark the selected object for deletion?", JOptionPane.YES_OPTION);
        AppFixture.waitFor(() -> ((SnapshotTreeNode) DiscountSteps.node(list, "Marked")).isMarkedForDelete() ? true : null);

        File file = new File(Files.createTempDirectory("trees").toFile(), "deleted.ipl");
        DiscountSteps.saveAs(view, file);
        SnapshotTree opened = DiscountSteps.open(file).getSnapTree();
        // deleted objects are written first
        assertEquals(List.of("Marked", "Kept"), names(opened.getPlanIterator()));
        // The deleted deal does not come back from the file, while the marked plan does, with its
        // mark.
        assertEquals(List.of(), names(opened.getDealIterator()));
        assertTrue(((SnapshotTreeNode) DiscountSteps.node(opened, "Marked")).isMarkedForDelete());
    }

    /**
     * Two drops of the same plan onto blank space give two copies, the second named with "(2)". A
     * deal dropped on the first copy's node brings up ServiceDealDialog, and its OK adds one
     * service to that plan.
     */
    @Test
    void droppedObjectsAreCopiedWithUniqueNamesAndADealDroppedOnAPlanBecomesItsServiceDeal() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        SnapshotTree snapshot = found(plan("Dragged"), deal("Service deal", "/service/ip"));

        DefaultMutableTreeNode plan = DiscountSteps.node(snapshot, "Dragged");
        drag(snapshot, plan, list, null);
        drag(snapshot, plan, list, null);
        assertEquals(List.of("Dragged", "Dragged(2)"), names(list.getPlanIterator()));

        drag(snapshot, DiscountSteps.node(snapshot, "Service deal"), list, DiscountSteps.node(list, "Dragged"));
        ServiceDealDialog dialog = AppFixture.showing(ServiceDealDialog.class);
        AppFixture.onEdt(() -> AppFixture.press(dialog, "OK"));
        // The first plan of the list is "Dragged", as the assertion above shows, so this is the
        // plan the deal was dropped on.
        Plan target = (Plan) list.getPlanIterator().next();
        AppFixture.waitFor(() -> target.getServicesCount() == 1 ? true : null);
        PlanService service = target.getServiceAt(0);
        // The new service's type is the deal's permitted value "/service/ip", so the joined text
        // is "/service/ip Service deal".
        assertEquals("/service/ip Service deal", service.getServiceType() + " " + service.getDealName());
        // the snapshot is left as it was
        assertEquals(List.of("Dragged"), names(snapshot.getPlanIterator()));
    }

    /**
     * The plan holds a subscription service "/service/telco" and a member service
     * "/service/telco/gsm", linked both ways. Dropping an account deal on the member's node should
     * set the deal on the plan itself.
     */
    @Test
    void anAccountDealDroppedOnAMemberServiceBecomesItsPlansAccountDeal() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        Plan target = plan("Bundle");
        PlanService subscription = service("/service/telco");
        subscription.setSubsciptionIndex(1);
        PlanService member = service("/service/telco/gsm");
        member.setMemberServiceValue(true);
        member.setSubscriptionService(subscription);
        subscription.setMemberService(member);
        target.addService(subscription);
        AppFixture.onEdt(() -> list.addPlanNode(list.getFileRootNode(), target));
        SnapshotTree snapshot = found(deal("Account deal", "/account"));

        DefaultMutableTreeNode memberNode = DiscountSteps.node(list, "/service/telco/gsm");
        // The drag aims at the node's row bounds, which the member row only has once its parents
        // are expanded.
        AppFixture.onEdt(() -> list.makeVisible(new TreePath(memberNode.getPath())));
        drag(snapshot, DiscountSteps.node(snapshot, "Account deal"), list, memberNode);
        // waitFor gives back the name once it is no longer empty, so the assertion compares the
        // name itself.
        assertEquals("Account deal", AppFixture.waitFor(() -> target.getAcctDealName().isEmpty() ? null : target.getAcctDealName()));
    }

    /**
     * The list already holds a plan named "Found plan", so the copied plan of that name comes in
     * as "Found plan(2)", while the deal, whose name is new, keeps it.
     */
    @Test
    void copySnapshotCopiesTheFoundObjectsIntoTheList() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        AppFixture.onEdt(() -> list.addPlanNode(list.getFileRootNode(), plan("Found plan")));
        found(plan("Found plan"), deal("Found deal", "/account"));

        DiscountSteps.perform("copysnapshot");
        AppFixture.answer("Copy the snapshot into the price list?", JOptionPane.YES_OPTION);
        AppFixture.waitFor(() -> list.getDealIterator().hasNext() ? true : null);
        assertEquals(List.of("Found plan", "Found plan(2)"), names(list.getPlanIterator()));
        assertEquals(List.of("Found deal"), names(list.getDealIterator()));
    }

    /**
     * The page setup is set to landscape first, and the print then uses the "Screen shot" option.
     * The page is read back from page1.png in the folder that the printing message names.
     */
    @Test
    void printPagesInThePageSetupShowTheTree() throws Exception {
        ListTreeView view = AppFixture.newView();
        SnapshotTree list = view.getSnapTree();
        AppFixture.onEdt(() -> list.addPlanNode(list.getFileRootNode(), plan("Printed")));

        DiscountSteps.perform("printsetup");
        AppFixture.answer("No printer is set up. Page orientation:", "Landscape");
        DiscountSteps.perform("print");
        TreePrintingOptionsDialog options = AppFixture.showing(TreePrintingOptionsDialog.class);
        AppFixture.onEdt(() -> AppFixture.find(options, JRadioButton.class, b -> "Screen shot".equals(b.getText())).doClick());
        AppFixture.later(() -> AppFixture.press(options, "OK"));
        File page = new File(printedFolder(), "page1.png");
        BufferedImage image = ImageIO.read(page);
        assertTrue(image.getWidth() > image.getHeight(), "landscape as set up");
        // the screen shot of the tree under the header: the root row and the plan's row (each about
        // 20 pixel rows high at this scale)
        assertTrue(inkRowsBelowHeader(image) > 40);
    }

    private static Plan plan(String name) {
        Plan plan = new Plan();
        plan.setName(name);
        return plan;
    }

    private static PlanService service(String type) {
        PlanService service = new PlanService();
        service.setServiceType(type);
        return service;
    }

    /**
     * The permitted value is what the service-deal drop later shows as the new service's type.
     */
    private static Deal deal(String name, String permitted) {
        Deal deal = new Deal();
        deal.setName(name);
        deal.setPermitted(permitted);
        return deal;
    }

    /** Puts the objects into the active view's snapshot as a search does, and shows them. */
    private static SnapshotTree found(Object... objects) throws Exception {
        SnapshotTree snapshot = DiscountSteps.pc().getActiveSnapshotTree();
        AppFixture.onEdt(() -> {
            FList priceList = new FList();
            // Plans and deals go into one FList through their own add methods. Any object that is
            // not a Plan is cast to Deal, so another type throws ClassCastException.
            for (Object o : objects) {
                if (o instanceof Plan) {
                    ((Plan) o).addFlistElem(priceList);
                } else {
                    ((Deal) o).addFListElem(priceList);
                }
            }
            snapshot.populate(priceList);
        });
        return snapshot;
    }

    private static void select(SnapshotTree tree, String name) throws Exception {
        TreePath path = new TreePath(DiscountSteps.node(tree, name).getPath());
        AppFixture.onEdt(() -> tree.setSelectionPath(path));
    }

    /**
     * Drags the node with the mouse onto the target node, or onto blank space of the tree. The button is
     * let go only after the tree under the pointer has taken the drag (it then selects the node under
     * the pointer, none over blank space), as a user lets go once the pointer shows that a drop may be made.
     */
    private static void drag(SnapshotTree from, DefaultMutableTreeNode node, SnapshotTree to, DefaultMutableTreeNode target) throws Exception {
        TreePath dragged = new TreePath(node.getPath());
        TreePath over = target == null ? null : new TreePath(target.getPath());
        // Row 0 is selected first, so the wait below can tell when the drag has moved the
        // selection. It ends on the target's path, or on no selection over blank space.
        AppFixture.onEdt(() -> to.setSelectionRow(0));
        Robot robot = new Robot();
        // With no window manager, where Java takes the window to stand can drift from where the X server
        // shows it; moving the window and back makes the two agree before the pointer is aimed.
        Window window = SwingUtilities.getWindowAncestor(from);
        AppFixture.onEdt(() -> {
            Point at = window.getLocation();
            window.setLocation(at.x + 1, at.y);
            window.setLocation(at);
        });
        // Waits until the moves above have been handled, so the points worked out next use the
        // window's settled place.
        robot.waitForIdle();
        // Pressing at the dragged row selects it, which the wait after the press looks for.
        Point start = onScreen(from, AppFixture.onEdt(() -> center(from.getPathBounds(dragged))));
        Point end = onScreen(to, AppFixture.onEdt(() -> {
            if (target != null) {
                return center(to.getPathBounds(over));
            }
            // A point 20 pixels in from the left and 10 above the bottom of the visible area. It
            // is blank only while the tree's rows do not reach down that far.
            Rectangle visible = to.getVisibleRect();
            return new Point(visible.x + 20, visible.y + visible.height - 10);
        }));
        robot.mouseMove(start.x, start.y);
        robot.delay(100);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        try {
            // Moving only after the press has selected the dragged node makes the drag start from
            // that node.
            AppFixture.waitFor(() -> dragged.equals(from.getSelectionPath()) ? true : null);
            for (int i = 1; i <= 10; i++) {
                // Ten steps of a tenth each. Multiplying before dividing keeps the last step
                // exact: from x 100 to 600 the pointer goes 150, 200 and so on up to 600.
                robot.mouseMove(start.x + (end.x - start.x) * i / 10, start.y + (end.y - start.y) * i / 10);
                robot.delay(50);
            }
            // the pointer stirs at the end until the drag has started and the tree under it has taken it
            for (int i = 1; !Objects.equals(over, AppFixture.onEdt(to::getSelectionPath)); i++) {
                assertTrue(i < 100, "the tree under the pointer takes the drag");
                robot.mouseMove(end.x + i % 2, end.y);
                robot.delay(100);
            }
            robot.delay(300);
        } finally {
            // Released in finally, so a failed wait does not leave the button held down for the
            // tests that follow.
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        }
        // Gives the drop time to be handled before the caller looks at the trees.
        robot.delay(500);
    }

    private static Point center(Rectangle r) {
        // x stays at most 20 pixels in from the row's left edge, near the label, however wide the
        // row is. A 300-pixel row gives x + 20, a 30-pixel row x + 15.
        return new Point(r.x + Math.min(20, r.width / 2), r.y + r.height / 2);
    }

    private static Point onScreen(JComponent c, Point p) throws Exception {
        return AppFixture.onEdt(() -> {
            // The point is converted on a copy, so the caller's point keeps its component
            // coordinates.
            Point s = new Point(p);
            SwingUtilities.convertPointToScreen(s, c);
            return s;
        });
    }

    /** Answers the printing message and returns the folder that it names. */
    private static File printedFolder() throws Exception {
        JOptionPane pane = AppFixture.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JOptionPane p : AppFixture.findAll(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("No printer is set up. The "))) {
                    // A pane is only returned once its window is showing; until then the wait goes
                    // on.
                    return w.isShowing() ? p : null;
                }
            }
            return null;
        });
        String message = String.valueOf(pane.getMessage());
        // Setting the pane's value is how its dialog takes the OK answer.
        AppFixture.onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        // For a message ending "... in /tmp/pages", adding 4 skips " in " and gives /tmp/pages.
        // Only the first " in " counts, so none may come earlier in the message.
        return new File(message.substring(message.indexOf(" in ") + 4));
    }

    /** The number of pixel rows of the page with anything drawn on them, below the page header. */
    private static int inkRowsBelowHeader(BufferedImage image) {
        int rows = 0;
        boolean header = false;
        for (int y = 0; y < image.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < image.getWidth() && !ink; x++) {
                // Alpha is masked off, so any pixel that is not pure white counts as ink. The loop
                // stops at the first such pixel in the row.
                ink = (image.getRGB(x, y) & 0xffffff) != 0xffffff;
            }
            if (ink && !header && rows == 0) {
                header = true;
            } else if (!ink && header) {
                header = false;
                rows = 1;
            } else if (ink && !header) {
                rows++;
            }
        }
        return rows - 1;
    }

    private static List<String> names(Iterator<?> it) {
        List<String> names = new ArrayList<>();
        while (it.hasNext()) {
            // The assertions compare by toString, which they take to be the plan's or deal's name.
            names.add(it.next().toString());
        }
        return names;
    }
}
