/*
 * Drives price list document jobs through the running application's actions and dialogs, then
 * checks the views, files and reference data that result. Each test starts the shared fixture and
 * takes the PricingCenter singleton. Work on the Swing event thread goes through AppFixture.onEdt.
 * Actions that open modal dialogs go through AppFixture.later, so the test thread stays free to
 * choose a file or answer a question. Waits poll a supplier that returns null until the expected
 * state is reached. After each test every list tree view is closed without a save prompt, so list
 * view counts start from zero in the next test.
 */
package com.portal.app.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.action.OpenFileThread;
import com.portal.app.pc.desktop.Document;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.pcm.FList;
import com.portal.pricing.Deal;
import com.portal.pricing.DealProduct;
import com.portal.pricing.FileFormat;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.Product;

/** New, open, save, save as, close, cascade and auto-load of price list documents. */
class DocumentJobsTest {
    /**
     * The application singleton, fetched again before each test; all tests share the one running
     * application.
     */
    private PricingCenter pc;

    @BeforeEach
    void start() throws Exception {
        AppFixture.start();
        pc = PricingCenter.getInstance();
    }

    /**
     * Runs on the event thread. Each list tree view is made active first, because closeActiveView
     * closes only the active view. Its dirty flag is cleared so that closing asks no save
     * question. Frames holding any other component stay open.
     */
    @AfterEach
    void closeViews() throws Exception {
        AppFixture.onEdt(() -> {
            for (JInternalFrame f : pc.getDesktopPane().getAllFrames()) {
                if (((Document) f).getDocumentComponent() instanceof ListTreeView) {
                    pc.setActiveViewAt(pc.getDocumentIndexOf((Document) f));
                    pc.getActiveTreeView().setIsDirty(false);
                    pc.closeActiveView();
                }
            }
        });
    }

    @Test
    void newReadsTheReferenceDataOfTheServerIntoANewView() throws Exception {
        ListTreeView view = AppFixture.newView();
        // The bucket's nine counts are checked for zeros below; a single empty kind fails the
        // test, and the failure message lists all nine.
        ListBucket bucket = view.getDocument().getBucket();
        // each kind of reference data comes from its own opcode or stored search of the seed store
        assertFalse(counts(bucket).contains(0), counts(bucket).toString());
        assertTrue(bucket.getEventData("/event/billing/product/fee/purchase") != null);
        assertTrue(bucket.getAccount() != null);
        // The navigator's first tabbed pane keeps one tab for each open view, which the tab count
        // checks against getViewCount.
        JTabbedPane tabs = AppFixture.find((java.awt.Container) pc.getNavigator(), JTabbedPane.class, t -> true);
        assertEquals(pc.getViewCount(), AppFixture.onEdt(tabs::getTabCount));
    }

    @Test
    void savedPriceListOpensAgainWithTheSameObjects() throws Exception {
        ListTreeView view = AppFixture.newView();
        // Adds Prod, a deal that names it and a plan that names the deal, so the reopened file
        // must keep the references by name.
        AppFixture.onEdt(() -> addProductDealAndPlan(view.getSnapTree()));
        // the navigator's snapshot gets a product as a search puts it there
        Product found = new Product();
        found.setName("Found");
        FList searched = new FList();
        found.addToFlist(searched);
        AppFixture.onEdt(() -> pc.getActiveSnapshotTree().populate(searched));
        File file = new File(Files.createTempDirectory("docs").toFile(), "prices");

        // an untitled view asks for a name; the .ipl filter adds the extension
        AppFixture.later(() -> AppFixture.action("save").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        File saved = new File(file + ".ipl");
        // The save has ended once the view's dirty flag clears; returning null keeps waitFor
        // polling.
        AppFixture.waitFor(() -> view.isDirty() ? null : true);
        assertEquals(saved.toString(), view.getDocument().getFileName());

        AppFixture.later(() -> AppFixture.action("open").actionPerformed(null));
        AppFixture.chooseFile(saved, false);
        // Waits for a second view that is active and is not the saved one, so the opened copy is
        // compared and not the original.
        ListTreeView opened = AppFixture.waitFor(() -> pc.getActiveTreeView() != view
                && pc.getViewCount() == 2 ? pc.getActiveTreeView() : null);
        // names lists products, then deals, then plans, in iterator order, so the opened view must
        // hold the same objects in the same order.
        assertEquals(names(view.getSnapTree()), names(opened.getSnapTree()));
        // The navigator snapshot is stored in the file as well: after opening, the active snapshot
        // holds the Found product and nothing else.
        assertEquals(List.of("Found"), names(pc.getActiveSnapshotTree()));
        // The deal and plan read back still name Prod and Deal, so the links between objects
        // survive the round trip.
        Deal deal = (Deal) opened.getSnapTree().getDealIterator().next();
        assertEquals("Prod", deal.getDealProduct(0).getProductName());
        Plan plan = (Plan) opened.getSnapTree().getPlanIterator().next();
        assertEquals("Deal", plan.getServiceAt(0).getDealName());
        // the reference data travels in the file too
        assertEquals(counts(view.getDocument().getBucket()), counts(opened.getDocument().getBucket()));
    }

    @Test
    void saveAsConfirmsOverwritingAFile() throws Exception {
        ListTreeView view = AppFixture.newView();
        // createTempFile makes an empty file, so the chosen target already exists and the
        // overwrite question appears.
        File file = Files.createTempFile("docs", ".ipl").toFile();

        AppFixture.later(() -> AppFixture.action("saveas").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        AppFixture.answer(file + " already exists.\nReplace it?", JOptionPane.NO_OPTION);
        // No leaves the file untouched, still zero bytes long.
        assertEquals(0, file.length());

        AppFixture.later(() -> AppFixture.action("saveas").actionPerformed(null));
        AppFixture.chooseFile(file, true);
        AppFixture.answer(file + " already exists.\nReplace it?", JOptionPane.YES_OPTION);
        // After Yes the document takes the chosen path as its file name, which marks the save as
        // done.
        AppFixture.waitFor(() -> file.toString().equals(view.getDocument().getFileName()) ? true : null);
        assertTrue(file.length() > 0);
    }

    @Test
    void openingAFileThatIsNoPriceListShowsTheError() throws Exception {
        File file = Files.createTempFile("docs", ".ipl").toFile();
        Files.writeString(file.toPath(), "not a price list");
        int views = pc.getViewCount();
        // OpenFileThread is started directly, with no open action and no chooser.
        new OpenFileThread(file.toString()).start();
        AppFixture.answer("The file is not a price list file.", JOptionPane.OK_OPTION);
        // The pause gives the loading thread time to end; the view count must stay as it was.
        Thread.sleep(300);
        assertEquals(views, pc.getViewCount());
    }

    @Test
    void aFailedOpenWithNoViewLeavesPrintDisabled() throws Exception {
        // All views are closed first, so the failed open happens with no list view at all.
        AppFixture.closeViews();
        File file = new File(Files.createTempDirectory("docs").toFile(), "x.ipl");
        Files.writeString(file.toPath(), "not a price list");
        AppFixture.later(() -> AppFixture.action("open").actionPerformed(null));
        AppFixture.chooseFile(file, false);
        AppFixture.answer("The file is not a price list file.", JOptionPane.OK_OPTION);
        // the loading thread blocks every action until it ends
        AppFixture.waitFor(() -> pc.getToolBarState() != Integer.MAX_VALUE ? true : null);
        assertEquals(0, pc.getListDocViewCount());
        // Once the failed load has ended, print must stay disabled.
        assertFalse(AppFixture.onEdt(() -> AppFixture.action("print").isEnabled()), "toolbar state " + pc.getToolBarState());
    }

    @Test
    void openingAFileWithoutMidnightOffsetWarnsAndLoads() throws Exception {
        File file = Files.createTempFile("docs", ".ipl").toFile();
        // FileFormat itself writes a header and two empty FLists, so the file loads as a price
        // list but lacks the midnight offset.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            FileFormat format = new FileFormat();
            format.writeHeader(out);
            format.writeFlist(out, new FList());
            format.writeFlist(out, new FList());
        }
        new OpenFileThread(file.toString()).start();
        AppFixture.answer("The price list has no midnight offset; the default is used.", JOptionPane.OK_OPTION);
        // Loaded means exactly one list view exists, and the active view is named after the file's
        // name without its directory.
        AppFixture.waitFor(() -> file.getName().equals(pc.getActiveViewName()) && pc.getListDocViewCount() == 1 ? true : null);
    }

    @Test
    void closingAChangedViewAsksToSave() throws Exception {
        ListTreeView view = AppFixture.newView();
        // Marking the view changed makes closing it ask the save question, which is built below
        // from the view's file name.
        view.setIsDirty(true);
        Document frame = AppFixture.onEdt(pc::getActiveDocument);
        String question = "Save the changes to " + view.getDocument().getFileName() + "?";

        // The frame's default close action runs through later because the question is modal;
        // Cancel must leave the view open.
        AppFixture.later(frame::doDefaultCloseAction);
        AppFixture.answer(question, JOptionPane.CANCEL_OPTION);
        assertEquals(1, pc.getListDocViewCount());

        // Yes saves the untitled view under a name asked for, then closes it
        File file = new File(Files.createTempDirectory("docs").toFile(), "closed.ipl");
        // The close action works on the active view, which is still the same frame.
        AppFixture.later(() -> AppFixture.action("close").actionPerformed(null));
        AppFixture.answer(question, JOptionPane.YES_OPTION);
        AppFixture.chooseFile(file, false);
        AppFixture.waitFor(() -> pc.getListDocViewCount() == 0 ? true : null);
        // Once no list view remains, the file has been written and the frame is gone.
        assertTrue(file.length() > 0);
        assertFalse(frame.isShowing());
    }

    @Test
    void cascadeStepsTheOpenDocuments() throws Exception {
        AppFixture.newView();
        AppFixture.newView();
        AppFixture.onEdt(() -> {
            // Every frame starts at the same point, so the positions checked below come from
            // cascade alone.
            for (JInternalFrame f : pc.getDesktopPane().getAllFrames()) {
                f.setLocation(200, 200);
            }
            AppFixture.action("cascade").actionPerformed(null);
        });
        // the back frame goes to the corner, each one before it one offset further
        JInternalFrame[] frames = pc.getDesktopPane().getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // With two frames, frames[0] expects (30, 30) and frames[1] expects (0, 0): each frame
            // further back is 30 pixels nearer the corner.
            int at = 30 * (frames.length - 1 - i);
            assertEquals(new Point(at, at), frames[i].getLocation());
        }
    }

    @Test
    void autoLoadFileOpensAtStart() throws Exception {
        ListTreeView view = AppFixture.newView();
        File file = Files.createTempFile("docs", ".ipl").toFile();
        // Writes the view's price list straight to the temporary file; the call must return true.
        assertTrue(AppFixture.onEdt(() -> view.getDocument().writePriceFile(file.toString())));
        // The path is padded with spaces, so the load also checks that blanks around the property
        // value do not stop it.
        System.setProperty("auto.load.file", " " + file + " ");
        try {
            // loadAutoFileProperty is private, so it is reached through reflection and invoked on
            // the event thread.
            Method load = PricingCenter.class.getDeclaredMethod("loadAutoFileProperty");
            load.setAccessible(true);
            AppFixture.onEdt(() -> {
                load.invoke(pc);
                return null;
            });
        } finally {
            // The property is cleared in finally, so no later start picks it up.
            System.clearProperty("auto.load.file");
        }
        // Two list views are expected: the one made above and the loaded one, which is active and
        // named after the file.
        AppFixture.waitFor(() -> pc.getListDocViewCount() == 2 && file.getName().equals(pc.getActiveViewName()) ? true : null);
    }

    /**
     * Builds three linked objects under the file root: product Prod, deal Deal holding a
     * DealProduct that names Prod, and plan Plan whose service names Deal. The deal's permitted
     * type and the plan's service type are the same value. Finally the active view is marked
     * changed, a flag the save test waits to see cleared.
     */
    private static void addProductDealAndPlan(SnapshotTree tree) {
        Product product = new Product();
        product.setName("Prod");
        tree.addProductNode(tree.getFileRootNode(), product);
        Deal deal = new Deal();
        deal.setName("Deal");
        deal.setPermitted("/service/ip");
        DealProduct dp = new DealProduct();
        dp.setProductName("Prod");
        deal.addDealProduct(dp);
        tree.addDealNode(tree.getFileRootNode(), deal);
        Plan plan = new Plan();
        plan.setName("Plan");
        PlanService service = new PlanService();
        service.setServiceType("/service/ip");
        service.setDealName("Deal");
        plan.addService(service);
        tree.addPlanNode(tree.getFileRootNode(), plan);
        PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);
    }

    /**
     * Nine totals of the bucket's reference data in a fixed order, so two lists compare kind by
     * kind.
     */
    private static List<Integer> counts(ListBucket b) {
        return List.of(b.getResourceCount(), b.getGlidCount(), b.getImpCategoryCount(), b.getProvisioningCount(),
                b.getZoneMapCount(), b.getSupplierIdCount(), b.getTransitionsCount(), b.getServiceTypeCount(),
                b.getEventDataCount());
    }

    /**
     * Names of the products, then deals, then plans, each in its iterator's order and taken from
     * toString; the list is not sorted.
     */
    private static List<String> names(SnapshotTree tree) {
        List<String> names = new ArrayList<>();
        for (Iterator<?> i : List.of(tree.getProductIterator(), tree.getDealIterator(), tree.getPlanIterator())) {
            while (i.hasNext()) {
                names.add(i.next().toString());
            }
        }
        return names;
    }
}
