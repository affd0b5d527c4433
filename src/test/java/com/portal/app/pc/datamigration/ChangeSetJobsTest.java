/*
 * Drives change sets end to end: the manager view and its tree entries, export and import from the
 * Pipeline menu, the Toolbox's row locks, and the LoadChangeSets and LoadChangeSetsMain programs
 * run in separate JVMs. Results are checked in the application's database through the default
 * persistence manager. For the programs, they are checked in each temporary home's own H2 file
 * database. The exported file is made once by exported() and shared through static fields,
 * together with its two model codes; run() records each program's exit status the same way.
 * closeManager answers the question that closing the manager asks while a change set is still
 * active.
 */
package com.portal.app.pc.datamigration;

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

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.PipelineSteps;
import com.portal.app.pc.utils.OptionalDialog;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;

/** Change sets: the manager, export and import from the main window, and the command-line programs. */
class ChangeSetJobsTest {
    /** The exported file of a ready change set holding two new discount models (made once). */
    private static File sExported;
    /** The exit status of the last command-line program that run started. */
    private static int sExitStatus;
    /**
     * Codes of the two discount models in the exported set. They are filled in together with
     * sExported and read by countModels and the window import test.
     */
    private static String[] sModels;
    /**
     * JUnit makes this directory once for the class and deletes it after the last test; the
     * programs' homes and working directories go under it.
     */
    @TempDir
    static Path sTemp;

    /** Closes the change set manager view (an active change set is made inactive on the way). */
    @AfterAll
    static void closeManager() throws Exception {
        // Only a showing manager is closed; its internal frame is found as its ancestor.
        ChangeSetManager manager = ChangeSetManager.getInstance();
        if (onEdt(manager::isShowing)) {
            JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, manager);
            // The close runs through later because, with a change set still active, it first asks
            // a modal question.
            later(frame::doDefaultCloseAction);
            if (PricingCenter.getInstance().getActiveChangeSet() != null) {
                answer("Yes");
            }
            // waitFor needs a non-null result to stop, so the manager itself is returned once it
            // is hidden.
            waitFor(() -> manager.isShowing() ? null : manager);
        }
    }

    @Test
    void managerMakesAChangeSetThatAuditsEditsIsFoundAndIsBackedOut() throws Exception {
        ChangeSetManager manager = openManager();
        // This model is inserted before the change set exists, so only its later update is
        // audited; added is inserted while the set is active.
        IntDiscountModel before = model(code("B"));
        String code = code("CS");
        newChangeSet(code);
        assertEquals("Active change set: " + code, activeLabel());

        IntDiscountModel added = model(code("A"));
        onEdt(() -> {
            before.setNameColumn("changed");
            pm().update(before);
            return null;
        });
        // Refresh reloads the audit tree; the first node under its root then holds two entries,
        // the insert of added and the update of before.
        onEdt(() -> menuItem(manager, "Refresh").doClick());
        AuditTreeTable audits = find(manager, AuditTreeTable.class, t -> true);
        assertEquals(2, (int) onEdt(() -> audits.getTree().getModel().getChildCount(audits.getTree().getModel().getChild(
                audits.getTree().getModel().getRoot(), 0))));

        onEdt(() -> press(manager, "Make Inactive"));
        assertEquals("Active change set: None", activeLabel());
        // Selecting tree row 1 opens the modal search dialog, so it runs through later. The search
        // fills in the code, shows the one hit and brings the set back into the manager.
        later(() -> PricingCenter.getInstance().getChangeSetTree().setSelectionRow(1));
        JDialog search = waitForDialog("Search Change Sets");
        onEdt(() -> {
            findAll(search, JTextField.class, f -> true).get(0).setText(code);
            press(search, "Search");
            find(search, JTable.class, t -> true).setRowSelectionInterval(0, 0);
            press(search, "Show");
        });
        onEdt(() -> press(manager, "Make Active"));
        assertEquals("Active change set: " + code, activeLabel());

        // The back-out question names the set by its name, which newChangeSet sets to jobs test.
        later(() -> menuItem(manager, "Back Out").doClick());
        assertEquals("Back out change set jobs test?", answer("Yes"));
        assertEquals("The change set was backed out.", answer("OK"));
        assertEquals("Active change set: None", activeLabel());
        // Backing out removes the inserted model, resets the updated model's name to null as it
        // was when inserted, and deletes the change set row.
        assertTrue(storedModels(added.getCodeColumn()).isEmpty());
        assertNull(((IntDiscountModel) pm().reloadBO(before)).getNameColumn());
        assertTrue(pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", code).isEmpty());
    }

    @Test
    void exportInTheManagerWritesTheShownSetWhileAnotherIsActive() throws Exception {
        ChangeSetManager manager = openManager();
        String shown = code("CS");
        // The shown set is made ready first. A second set is then made and becomes active, and
        // show puts the first set back into the manager.
        readySet(manager, shown);
        String active = code("CS");
        newChangeSet(active);
        show(shown);

        // The home's export directory is made first; the written file lands in its done folder,
        // named after the code.
        new File(PricingCenter.getInstance().getHomeDirectory(), "export").mkdirs();
        later(() -> menuItem(manager, "Export...").doClick());
        JDialog export = waitForDialog("Export Change Sets");
        later(() -> press(export, "Export"));
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> press(chooser, "Save"));
        assertEquals("The change sets were exported.", answer("OK"));
        assertTrue(new File(PricingCenter.getInstance().getHomeDirectory(), "export/done/" + shown + ".exp").isFile());
        assertEquals("EXPORTED", ((ChangeSet) pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", shown).get(0)).getStateColumn());
        // Exporting the shown set leaves the other one active; at the end it is shown and made
        // inactive, so later tests start with none active.
        assertEquals("Active change set: " + active, activeLabel());
        show(active);
        onEdt(() -> press(manager, "Make Inactive"));
    }

    @Test
    void rowEditedInTheToolboxUnderOneChangeSetIsRefusedToAnother() throws Exception {
        ChangeSetManager manager = openManager();
        newChangeSet(code("CS"));
        // The first set's id is kept, because the lock message names it.
        Integer first = PricingCenter.getInstance().getActiveChangeSet().getChangesetidColumn();
        String row = model(code("L")).getCodeColumn();
        // The model is inserted under the first set, so editing it opens the editor and nothing is
        // refused.
        assertNull(editInToolbox(row));
        // Making a second set active is enough for the Toolbox to refuse the same row.
        newChangeSet(code("CS"));
        assertEquals("This entry is locked by change set " + first + ".", editInToolbox(row));
        onEdt(() -> press(manager, "Make Inactive"));
    }

    @Test
    void activeChangeSetShownToTheViewerHasNoStateLinkOrBackOut() throws Exception {
        ChangeSetManager manager = openManager();
        String code = code("CS");
        newChangeSet(code);
        ChangeSet cs = PricingCenter.getInstance().getActiveChangeSet();
        try {
            // a new connection leaves no change set active; the viewer makes it active again
            AppFixture.newConnection(AppFixture.VIEWER);
            assertTrue(onEdt(() -> PricingCenter.getInstance().setActiveChangeSet(cs)));
            show(code);
            assertFalse(onEdt(() -> find(manager, AbstractButton.class, b -> "State".equals(b.getText())).isEnabled()));
            assertFalse(onEdt(() -> menuItem(manager, "Back Out").isEnabled()));
        } finally {
            AppFixture.newConnection(AppFixture.ADMIN);
        }
    }

    @Test
    void changeSetWithNoCodeIsRefusedAndTheNextIsMade() throws Exception {
        ChangeSetManager manager = openManager();
        JDialog dialog = openNewChangeSet();
        String name = code("no code ");
        // Only the second text field, the name, is filled; the code field, the first one, stays
        // empty.
        onEdt(() -> findAll(dialog, JTextField.class, f -> true).get(1).setText(name));
        later(() -> press(dialog, "OK"));
        assertEquals("The change set could not be created.", answer("OK"));
        // Nothing is stored under that name, so the refusal left no row behind.
        assertTrue(pm().selectWhere(ChangeSet.class, "ifw_changeset.name = ?", name).isEmpty());
        // The dialog stays open after the error and is cancelled; making a new set must still work
        // afterwards.
        onEdt(() -> press(dialog, "Cancel"));
        newChangeSet(code("CS"));
        onEdt(() -> press(manager, "Make Inactive"));
    }

    @Test
    void setExportedFromTheWindowIsImportedByBothCommandLinePrograms() throws Exception {
        File exported = exported();
        assertEquals("done", exported.getParentFile().getName());
        // The code is the file name without its .exp suffix.
        String code = exported.getName().replace(".exp", "");
        assertEquals("EXPORTED", ((ChangeSet) pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", code).get(0)).getStateColumn());

        // The first home is named pricingcenter-home and the program runs in its parent, which
        // matches the relative home ./pricingcenter-home in the settings resource.
        Path first = home(exported, "pricingcenter-home");
        // -fi names a file that home copied into the home's import directory.
        String out = run(first.getParent(), "", LoadChangeSets.class, "-v", "-fi", exported.getName());
        assertTrue(out.contains("Completed importing process."), out);
        assertEquals(0, sExitStatus, out);
        // countModels looks for the two shared model codes in that home's own database.
        assertEquals(2, countModels(first));
        // the same file a second time: the rows are there already, so the import fails and says so
        out = run(first.getParent(), "", LoadChangeSets.class, "-v", "-fi", exported.getName());
        assertFalse(out.contains("Completed importing process."), out);
        assertEquals(1, sExitStatus, out);
        assertEquals(2, countModels(first));

        // the same set made ready in that database, exported and imported at the -i prompt
        readyCopy(first, code);
        // The -i program reads commands from standard input: export, list, then write OUT.exp. The
        // list output shows the one ready set with its code.
        out = run(first.getParent(), "export\nlist\nwrite OUT.exp\n", LoadChangeSetsMain.class, "-i");
        assertTrue(out.contains("1 ChangeSet:\t" + code), out);
        File again = first.resolve("export/done/OUT.exp").toFile();
        assertTrue(again.isFile(), out);
        // a home named by the settings file that custom.property.file names
        Path second = home(again, "other-home");
        // The settings file sits beside the second home. It is the resource with the home line
        // replaced by the second home's absolute path, so the program finds that home through
        // custom.property.file and not through its working directory.
        Path settings = second.resolveSibling("other.properties");
        try (InputStream in = ChangeSetJobsTest.class.getResourceAsStream("/custom.properties")) {
            Files.writeString(settings, new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                    .replace("pricingcenter.home=./pricingcenter-home", "pricingcenter.home=" + second));
        }
        // The -D argument goes before the main class, so custom.property.file reaches the JVM as a
        // system property. read, list and import then load OUT.exp into the second home.
        out = run(second.getParent(), "read OUT.exp\nlist\nimport\n", LoadChangeSetsMain.class,
                "-Dcustom.property.file=" + settings, "-i");
        // The list shows each set as its code, an equals sign and its name.
        assertTrue(out.contains(code + "=jobs test"), out);
        assertEquals(2, countModels(second));
    }

    @Test
    void commandLineProgramLogsInWithThePasswordOfTheSettings() throws Exception {
        Path dir = Files.createTempDirectory(sTemp, "login");
        Files.createDirectories(dir.resolve("pricingcenter-home/import"));
        Path settings = dir.resolve("wrong.properties");
        // The settings are the resource with an extra password line appended that holds a wrong
        // value.
        try (InputStream in = ChangeSetJobsTest.class.getResourceAsStream("/custom.properties")) {
            Files.writeString(settings, new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)
                    + "\npipeline.datamigration.utility.password=wrong\n");
        }
        String out = run(dir, "", LoadChangeSets.class, "-Dcustom.property.file=" + settings, "-v", "-fx", "OUT.exp");
        assertTrue(out.contains("login failed for root.0.0.0.1"), out);
        assertEquals(1, sExitStatus, out);
    }

    @Test
    void wrongArgumentsPrintTheUsage() throws Exception {
        Path dir = Files.createTempDirectory(sTemp, "args");
        // Three bad forms: an unknown option, -fx with a file not ending in .exp, and -f without i
        // or x. Each must print the usage line; the exit status is not checked.
        for (String[] args : new String[][] {{"-x"}, {"-v", "-fx", "name.txt"}, {"-f", "name.exp"}}) {
            String out = run(dir, "", LoadChangeSets.class, args);
            assertTrue(out.contains("Usage : loadchangesets [-v] -f[i|x] change_sets_file"), out);
        }
    }

    @Test
    void importFromTheWindowRollsBackAFailedSetAndAppliesAGoodOne() throws Exception {
        File exported = exported();
        toImportDirectory(exported);
        // Only the second model is deleted. The first is still stored, so applying the set fails
        // on it and the whole set is rolled back, leaving the second model absent.
        deleteModel(sModels[1]);

        importFromWindow(exported.getName());
        assertTrue(answer("OK").startsWith("The import failed. See the log file"));
        assertTrue(storedModels(sModels[1]).isEmpty());

        // With both models deleted, the same file applies and each model is stored exactly once.
        deleteModel(sModels[0]);
        importFromWindow(exported.getName());
        assertEquals("The change sets were imported.", answer("OK"));
        for (String model : sModels) {
            assertEquals(1, storedModels(model).size());
        }
    }

    @Test
    void importFromTheWindowAppliesTheSetAfterAFailedOneInTheSameFile() throws Exception {
        ChangeSetManager manager = openManager();
        String[] sets = {code("CS"), code("CS")};
        // Two ready sets, each with one model; exportList then writes both into one file named
        // after the first set's code.
        String[] models = {readySet(manager, sets[0]), readySet(manager, sets[1])};
        String home = PricingCenter.getInstance().getHomeDirectory();
        JDialog export = exportList(sets);
        later(() -> press(export, "Export"));
        JFileChooser saver = showing(JFileChooser.class);
        onEdt(() -> press(saver, "Save"));
        assertEquals("The change sets were exported.", answer("OK"));
        String name = sets[0] + ".exp";
        toImportDirectory(new File(home, "export/done/" + name));

        JDialog dialog = openImport(name);
        JTable table = find(dialog, JTable.class, t -> true);
        assertEquals(2, (int) onEdt(table::getRowCount));
        // the first set of the file fails, as its model is still there; the second one's model is gone
        int second = sets[0].equals(onEdt(() -> String.valueOf(table.getModel().getValueAt(0, 0)))) ? 1 : 0;
        deleteModel(models[second]);
        later(() -> press(dialog, "Import"));
        assertTrue(answer("OK").startsWith("The import failed. See the log file"));
        // The first set still fails, so the message reports a failure, yet each model is stored
        // once, because the import put the second set's model back.
        for (String model : models) {
            assertEquals(1, storedModels(model).size());
        }
    }

    @Test
    void importFromTheWindowOfAFileThatDoesNotReadReportsTheFailure() throws Exception {
        AppFixture.start();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // The truncated copy is taken before the class name and value are written, so the first
        // two files share the same start.
        out.writeInt(1);
        out.writeInt(1);
        out.writeUTF("CS=cut short");
        byte[] truncated = bytes.toByteArray();
        out.writeUTF("com.example.NoSuchClass");
        out.writeUTF("A");
        // a truncated export, one naming an unknown class, a text file (a huge count) and one with a byte-order mark (a negative count)
        byte[][] files = {truncated, bytes.toByteArray(), "not an export\n".getBytes(StandardCharsets.UTF_8),
                "\uFEFFnot an export\n".getBytes(StandardCharsets.UTF_8)};
        File dir = new File(PricingCenter.getInstance().getHomeDirectory(), "import");
        dir.mkdirs();
        for (byte[] file : files) {
            // Each file gets a fresh name, so every import dialog reads a different file.
            String name = code("BAD") + ".exp";
            Files.write(dir.toPath().resolve(name), file);
            JDialog dialog = openImport(name);
            // A file that does not read lists no change sets, yet Import is still pressed.
            assertEquals(0, (int) onEdt(() -> find(dialog, JTable.class, t -> true).getRowCount()));
            later(() -> press(dialog, "Import"));
            String message = answer("OK");
            assertTrue(message.startsWith("The import failed. See the log file "), message);
            // the handler numbers the file, as the settings keep several
            String log = message.substring("The import failed. See the log file ".length(), message.length() - 1) + ".0";
            // The log path is the message with the fixed prefix and the final character cut off,
            // plus .0; that log must mention the file's name.
            assertTrue(Files.readString(Path.of(log)).contains(name), name);
        }
    }

    @Test
    void exportFromThePipelineMenuLeavesOutASetRemovedAfterACancelledSave() throws Exception {
        ChangeSetManager manager = openManager();
        String[] sets = {code("CS"), code("CS")};
        // Both sets are made ready, sets[1] first.
        readySet(manager, sets[1]);
        readySet(manager, sets[0]);
        JDialog export = exportList(sets);
        later(() -> press(export, "Export"));
        JFileChooser cancelled = showing(JFileChooser.class);
        // Cancelling the chooser leaves the export dialog open with both sets still listed.
        onEdt(() -> press(cancelled, "Cancel"));
        waitFor(() -> cancelled.isShowing() ? null : cancelled);
        onEdt(() -> {
            // After the cancel, sets[1] is removed from the list, so the next export writes only
            // sets[0] and sets[1] stays ready to export.
            select(export, sets[1]);
            press(export, "Remove");
        });
        later(() -> press(export, "Export"));
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> press(chooser, "Save"));
        assertEquals("The change sets were exported.", answer("OK"));
        assertEquals("EXPORTED", ((ChangeSet) pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", sets[0]).get(0)).getStateColumn());
        assertEquals("READYTOEXPORT", ((ChangeSet) pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", sets[1]).get(0)).getStateColumn());
    }

    /** Copies the exported file into the import directory of the home. */
    private static void toImportDirectory(File exported) throws Exception {
        File dir = new File(PricingCenter.getInstance().getHomeDirectory(), "import");
        dir.mkdirs();
        // REPLACE_EXISTING lets a later test copy the shared file again.
        Files.copy(exported.toPath(), dir.toPath().resolve(exported.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Opens Import from the Pipeline menu on the file of the import directory; returns its dialog. */
    private static JDialog openImport(String name) throws Exception {
        // imppipeline first asks whether to import from the import directory, then opens a chooser
        // there; the file is picked by name from the chooser's current directory.
        perform("imppipeline");
        assertEquals("Import the change sets from the import directory?", answer("Yes"));
        JFileChooser chooser = showing(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
            chooser.approveSelection();
        });
        return waitForDialog("Import Change Sets");
    }

    /** Makes a ready change set with two new discount models and exports it from the Pipeline menu. */
    private static synchronized File exported() throws Exception {
        // Synchronized and cached, so the set is made and exported once however many tests ask for
        // it; sModels is filled in the same pass.
        if (sExported == null) {
            ChangeSetManager manager = openManager();
            String code = code("CS");
            newChangeSet(code);
            sModels = new String[] {model(code("P")).getCodeColumn(), model(code("Q")).getCodeColumn()};
            later(() -> press(manager, "State"));
            JDialog state = waitForDialog("Change Set State");
            onEdt(() -> {
                press(state, "Ready to export");
                press(state, "OK");
            });
            // The home's export directory is made first; the file then appears in its done folder.
            new File(PricingCenter.getInstance().getHomeDirectory(), "export").mkdirs();
            perform("exppipeline");
            JDialog export = waitForDialog("Export Change Sets");
            later(() -> press(export, "Export"));
            JFileChooser chooser = showing(JFileChooser.class);
            onEdt(() -> press(chooser, "Save"));
            assertEquals("The change sets were exported.", answer("OK"));
            // Exporting from the Pipeline menu leaves no change set active.
            assertEquals("Active change set: None", activeLabel());
            sExported = new File(PricingCenter.getInstance().getHomeDirectory(), "export/done/" + code + ".exp");
            assertTrue(sExported.isFile());
        }
        return sExported;
    }

    private static void importFromWindow(String name) throws Exception {
        JDialog dialog = openImport(name);
        // Exactly one change set must be listed before Import is pressed; the outcome message is
        // left for the caller to answer.
        assertEquals(1, (int) onEdt(() -> find(dialog, JTable.class, t -> true).getRowCount()));
        later(() -> press(dialog, "Import"));
    }

    /** Edits the discount model in the Toolbox's list; the refusal shown instead of the editor, or null. */
    private static String editInToolbox(String code) throws Exception {
        perform("toolbox");
        JDialog toolbox = waitForDialog("Toolbox");
        PipelineSteps.choose(toolbox, "Discount", "Discount Model");
        JDialog list = waitForDialog("Discount Model");
        PipelineSteps.select(find(list, JTable.class, t -> true), code);
        PipelineSteps.pressLater(list, "Edit");
        // The first wait accepts any of three windows: an OptionalDialog confirmation, the
        // Discount Models editor, or a dialog holding an option pane.
        Window shown = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && (w instanceof OptionalDialog
                        || "Discount Models".equals(((JDialog) w).getTitle()) || !findAll(w, JOptionPane.class, p -> true).isEmpty())) {
                    return w;
                }
            }
            return null;
        });
        // A confirmation, if shown, is answered Yes; the second wait then skips it and finds
        // either the editor or the refusal.
        if (shown instanceof OptionalDialog) {
            onEdt(() -> press((OptionalDialog) shown, "Yes"));
        }
        String refused = null;
        JDialog editor = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && !(w instanceof OptionalDialog)
                        && ("Discount Models".equals(((JDialog) w).getTitle()) || !findAll(w, JOptionPane.class, p -> true).isEmpty())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        // An editor means the edit was allowed, so it is cancelled and null is returned; otherwise
        // the refusal's text is kept.
        if ("Discount Models".equals(editor.getTitle())) {
            onEdt(() -> press(editor, "Cancel"));
            PipelineSteps.waitClosed(editor);
        } else {
            refused = answer("OK");
        }
        // The list and the Toolbox are closed either way, so the next call starts from the menu
        // again.
        onEdt(() -> press(list, "Close"));
        PipelineSteps.close(toolbox);
        return refused;
    }

    /** Opens the change set manager from the toolbar (once) and shows it. */
    private static ChangeSetManager openManager() throws Exception {
        AppFixture.start();
        ChangeSetManager manager = ChangeSetManager.getInstance();
        // The action opens the manager only when it is not already showing; either way its
        // internal frame is then selected.
        if (!onEdt(manager::isShowing)) {
            javax.swing.Action open = AppFixture.services().getApplicationAction("changeset");
            onEdt(() -> open.actionPerformed(new ActionEvent(AppFixture.class, 0, "changeset")));
        }
        onEdt(() -> {
            ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, manager)).setSelected(true);
            return null;
        });
        return manager;
    }

    /** A new change set of the code holding one new discount model, made ready to export; the model's code. */
    private static String readySet(ChangeSetManager manager, String code) throws Exception {
        newChangeSet(code);
        String model = model(code("M")).getCodeColumn();
        // State opens a modal dialog, so it is pressed through later; Ready to export and OK then
        // set the state.
        later(() -> press(manager, "State"));
        JDialog state = waitForDialog("Change Set State");
        onEdt(() -> {
            press(state, "Ready to export");
            press(state, "OK");
        });
        return model;
    }

    /** Opens Export from the Pipeline menu in list mode and adds the change sets of the codes, in order. */
    private static JDialog exportList(String... codes) throws Exception {
        new File(PricingCenter.getInstance().getHomeDirectory(), "export").mkdirs();
        perform("exppipeline");
        JDialog export = waitForDialog("Export Change Sets");
        onEdt(() -> {
            // This button switches the dialog to its list of change sets; each code is then
            // selected and added in turn.
            press(export, "Select the change sets to export");
            for (String code : codes) {
                select(export, code);
                press(export, "Add");
            }
        });
        return export;
    }

    /** Selects the change set of the code in the export dialog's list that holds it. */
    private static void select(JDialog export, String code) {
        // Every list in the dialog is searched, and entries are matched by their string value, so
        // the code is selected in whichever list holds it.
        for (JList<?> list : findAll(export, JList.class, l -> true)) {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (code.equals(String.valueOf(list.getModel().getElementAt(i)))) {
                    list.setSelectedIndex(i);
                }
            }
        }
    }

    /** Shows the change set of the code in the manager through the tree's search. */
    private static void show(String code) throws Exception {
        // Clearing first makes selecting row 1 a change even if that row was already selected; row
        // 1 opens the search dialog.
        onEdt(PricingCenter.getInstance().getChangeSetTree()::clearSelection);
        later(() -> PricingCenter.getInstance().getChangeSetTree().setSelectionRow(1));
        JDialog search = waitForDialog("Search Change Sets");
        onEdt(() -> {
            // The first text field takes the code, and the first result row is the one shown.
            findAll(search, JTextField.class, f -> true).get(0).setText(code);
            press(search, "Search");
            find(search, JTable.class, t -> true).setRowSelectionInterval(0, 0);
            press(search, "Show");
        });
    }

    /** A new change set through the tree's New Change Set entry; it becomes the active one. */
    private static void newChangeSet(String code) throws Exception {
        JDialog dialog = openNewChangeSet();
        onEdt(() -> {
            List<JTextField> fields = findAll(dialog, JTextField.class, f -> true);
            // Field 0 is the code and field 1 the name. The name jobs test is what the back-out
            // question and the -i list show.
            fields.get(0).setText(code);
            fields.get(1).setText("jobs test");
            find(dialog, JTextArea.class, a -> true).setText("jobs test");
        });
        later(() -> press(dialog, "OK"));
        assertEquals("The new change set is now the active change set.", answer("OK"));
        // Waits until the active change set's string value equals the code.
        waitFor(() -> code.equals(String.valueOf(PricingCenter.getInstance().getActiveChangeSet())) ? code : null);
    }

    /** The dialog that the tree's New Change Set entry opens. */
    private static JDialog openNewChangeSet() throws Exception {
        ChangeSetTree tree = PricingCenter.getInstance().getChangeSetTree();
        onEdt(tree::clearSelection);
        later(() -> tree.setSelectionRow(0));
        return waitForDialog("New Change Set");
    }

    /**
     * Text of the label that the activechangeset action puts in the toolbar.
     */
    private static String activeLabel() throws Exception {
        JLabel label = (JLabel) AppFixture.services().getApplicationAction("activechangeset").getCustomToolbarComponent();
        return onEdt(label::getText);
    }

    /** Starts an action of the main window's menus (it opens modal dialogs). */
    private static void perform(String name) throws Exception {
        javax.swing.Action action = AppFixture.services().getApplicationAction(name);
        later(() -> action.actionPerformed(new ActionEvent(AppFixture.class, 0, name)));
    }

    /**
     * Looks only among the manager's action menu items; a missing item fails the test.
     */
    private static JMenuItem menuItem(ChangeSetManager manager, String text) {
        for (java.awt.Component c : manager.mActionMenu.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("No menu item " + text);
    }

    /** Answers the showing message with the button and returns its text. */
    private static String answer(String button) throws Exception {
        JOptionPane pane = showing(JOptionPane.class);
        // The message is read before the button is pressed. The wait then holds until the pane is
        // gone, so the next step never finds this pane again.
        String message = String.valueOf(onEdt(pane::getMessage));
        onEdt(() -> press(pane, button));
        waitFor(() -> pane.isShowing() ? null : pane);
        return message;
    }

    /**
     * Polls until some showing window holds a showing component of the type, and returns the first
     * one found.
     */
    private static <T extends java.awt.Component> T showing(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (T c : findAll(w, type, c -> c.isShowing())) {
                        return c;
                    }
                }
            }
            return null;
        });
    }

    /** The stored discount models of that code. */
    private static List<?> storedModels(String code) throws Exception {
        return pm().selectWhere(IntDiscountModel.class, "ifw_discountmodel.code = ?", code);
    }

    /** Deletes the stored discount model of that code. */
    private static void deleteModel(String code) throws Exception {
        // get(0) needs the model to be stored already.
        IntDiscountModel m = (IntDiscountModel) storedModels(code).get(0);
        // Deletes run on the event thread, as do the inserts and updates.
        onEdt(() -> {
            pm().delete(m);
            return null;
        });
    }

    /**
     * Inserts a new discount model with only its code set, so its name is null; the back-out test
     * relies on that.
     */
    private static IntDiscountModel model(String code) throws Exception {
        IntDiscountModel m = new IntDiscountModel();
        m.setCodeColumn(code);
        onEdt(() -> {
            pm().insert(m);
            return null;
        });
        return m;
    }

    private static JsaPersistenceManager pm() {
        return JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager();
    }

    /**
     * A prefix plus the nanosecond clock modulo 100000000, written in base 36, so at most six
     * digits. For example, a remainder of 1295 gives the prefix plus zz. Two codes differ only as
     * far as the clock readings differ.
     */
    private static String code(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** A pricing center home of the name in a new working directory, holding the file in its import directory. */
    private static Path home(File exp, String name) throws Exception {
        // Each home lies in a new directory under sTemp; the caller runs the program in that
        // directory, the home's parent.
        Path home = Files.createTempDirectory(sTemp, "run").resolve(name);
        Files.createDirectories(home.resolve("import"));
        Files.copy(exp.toPath(), home.resolve("import").resolve(exp.getName()));
        return home;
    }

    /** Runs a command-line program in its own JVM in the directory, feeding it the input; -D arguments go to the JVM. */
    private static String run(Path dir, String input, Class<?> main, String... args) throws Exception {
        // Uses the running JVM's java binary and class path, so the programs see the same classes
        // as the test.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        // -D arguments go before the class name, so the JVM takes them as system properties; the
        // rest follow it as program arguments. For example, -Dx=y and -i give a command ending in
        // -Dx=y, the class name, then -i.
        Arrays.stream(args).filter(a -> a.startsWith("-D")).forEach(cmd::add);
        cmd.add(main.getName());
        Arrays.stream(args).filter(a -> !a.startsWith("-D")).forEach(cmd::add);
        // Standard error is merged into the output, so messages on either stream reach the
        // returned text.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing standard input ends the command stream, so a program reading commands reaches
        // end of input after the last one.
        p.getOutputStream().close();
        // All output is read before the wait, so a full pipe cannot stall the program. The wait
        // then allows 120 seconds, and the exit status is stored in sExitStatus for the caller.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        sExitStatus = p.exitValue();
        return out;
    }

    private static Connection database(Path home) throws Exception {
        // Each home has its own H2 file database named pipeline, opened in the compatibility mode
        // that the URL names.
        return DriverManager.getConnection("jdbc:h2:file:" + home.resolve("pipeline") + ";MODE=Oracle", "pin", "pin");
    }

    /**
     * Counts how many of the two shared model codes the home's database holds, 2 meaning both and
     * 0 none; exported() must have set sModels first.
     */
    private static int countModels(Path home) throws Exception {
        try (Connection c = database(home);
                PreparedStatement ps = c.prepareStatement("select count(*) from ifw_discountmodel where code in (?, ?)")) {
            ps.setString(1, sModels[0]);
            ps.setString(2, sModels[1]);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /** Copies the change set and its audit records into the other database, ready to export. */
    private static void readyCopy(Path home, String code) throws Exception {
        ChangeSet cs = (ChangeSet) pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", code).get(0);
        try (Connection to = database(home)) {
            // The copy gets change set id 1, the state READYTOEXPORT, and the name and description
            // that newChangeSet gives.
            try (PreparedStatement ps = to.prepareStatement(
                    "insert into ifw_changeset (changesetid, code, name, description, state, flag) values (1, ?, 'jobs test', 'jobs test', 'READYTOEXPORT', false)")) {
                ps.setString(1, code);
                ps.executeUpdate();
            }
            // Audit rows are read from the application's database by the set's id and written
            // under id 1; the six selected columns map in order onto the six placeholders.
            Connection from = JsaGlobal.getDatabase(null).getConnection();
            try (PreparedStatement read = from.prepareStatement(
                    "select csauditid, tablename, recordid, changetype, classname, newdata from ifw_csaudit where changesetid = ?");
                    PreparedStatement write = to.prepareStatement(
                    "insert into ifw_csaudit (csauditid, changesetid, tablename, recordid, changetype, classname, newdata) values (?, 1, ?, ?, ?, ?, ?)")) {
                read.setInt(1, cs.getChangesetidColumn());
                try (ResultSet rs = read.executeQuery()) {
                    while (rs.next()) {
                        for (int i = 1; i <= 6; i++) {
                            write.setObject(i, rs.getObject(i));
                        }
                        write.executeUpdate();
                    }
                }
            }
        }
        // The check shows that the source set had audit records to copy.
        assertFalse(ChangeSetUtils.getChangeSetAuditData(cs.getChangesetidColumn()).isEmpty());
    }
}
