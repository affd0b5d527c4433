/*
 * Drives the host's preferences dialog as a user would: it opens it from the main window's first
 * menu, fills its fields, presses OK or Cancel, and then checks the live preferences, the
 * preferences file and the program's own settings. Every test starts from a snapshot of the live
 * preferences taken in start, and restore puts that snapshot back both in memory and on disk.
 * Modal windows are opened through later and found with waitFor, so the test thread is never
 * blocked while they are showing.
 */
package com.portal.app.pc.preferences;

import static com.portal.app.pc.AppFixture.find;
import static com.portal.app.pc.AppFixture.findAll;
import static com.portal.app.pc.AppFixture.later;
import static com.portal.app.pc.AppFixture.onEdt;
import static com.portal.app.pc.AppFixture.press;
import static com.portal.app.pc.AppFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.portal.app.pc.AppFixture;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.appcenter.ACProperties;
import com.portal.pfc.ui.IntegerTextField;

/** The host's preferences dialog with the program's two pages, kept between runs. */
class PreferencesJobsTest {
    /**
     * Main window from the fixture; its menu bar opens the dialog, and it owns the OptionalDialog
     * instances built here.
     */
    private JFrame frame;
    /**
     * The host's live preferences object: OK in the dialog writes to it, and the assertions read
     * from it.
     */
    private ACProperties prefs;
    /**
     * Copy of the preferences taken before a test changes anything; restore writes it back.
     */
    private Properties before;
    /**
     * Preference key of the commit confirmation message: it finds that message's row in the
     * message table and names the OptionalDialog under test.
     */
    private String commitKey;

    @BeforeEach
    void start() throws Exception {
        frame = AppFixture.start();
        prefs = AppFixture.services().getPreferences();
        before = new Properties();
        // putAll copies the entries as they are now, so edits a test makes to prefs do not reach
        // this copy.
        before.putAll(prefs);
        commitKey = PricingCenter.getInstance().getResourceBundle().getString("commit.confirm.key");
    }

    /** The other tests share the program: its preferences go back as they were. */
    @AfterEach
    void restore() throws Exception {
        // clear comes first so that keys a test added do not survive; putAll then brings back
        // exactly the snapshot.
        onEdt(() -> {
            prefs.clear();
            prefs.putAll(before);
        });
        // The file is rewritten as well, because the restart test reads it from disk.
        prefs.store();
    }

    @Test
    void changedPrecisionAndSwitchedOffConfirmationHoldAfterRestart() throws Exception {
        // A directory that already exists goes into each directory field, so OK is not held up by
        // the create-directory questions the last test exercises.
        String existing = Files.createTempDirectory("pc-dirs").toString();
        JDialog dialog = openPreferences();
        onEdt(() -> {
            // The first IntegerTextField is taken to be the decimal precision field; the restart
            // check reads "4" back from it.
            find(dialog, IntegerTextField.class, f -> true).setText("4");
            // IntegerTextField is itself a JTextField, so it is excluded here; every other text
            // field is treated as a directory field.
            for (JTextField dir : findAll(dialog, JTextField.class, f -> !(f instanceof IntegerTextField))) {
                dir.setText(existing);
            }
            JTable messages = find(dialog, JTable.class, t -> true);
            // Column 0 is the Display column: FALSE unticks the commit message.
            messages.setValueAt(Boolean.FALSE, rowOf(messages, commitKey), 0);
            press(dialog, "OK");
        });

        // A restart: the host reads its preferences file anew.
        ACProperties reread = new ACProperties(new File(System.getProperty("user.home"), ".pricingcenter.properties"));
        // Replacing the live map with the re-read file stands in for a restart, so the second
        // dialog can only show values that were written to disk.
        onEdt(() -> {
            prefs.clear();
            prefs.putAll(reread);
        });
        JDialog again = openPreferences();
        onEdt(() -> {
            assertEquals("4", find(again, IntegerTextField.class, f -> true).getText());
            JTable messages = find(again, JTable.class, t -> true);
            assertEquals(Boolean.FALSE, messages.getValueAt(rowOf(messages, commitKey), 0));
            press(again, "Cancel");
        });
        // The program's own setting lookup gives the same precision that the dialog showed.
        assertEquals("4", PricingCenter.getInstance().getPreferenceSetting(PricingCenterGeneralPrefsPanel.DECIMAL_PRECISION));
        OptionalDialog confirm = onEdt(() -> new OptionalDialog(frame, "Commit?", "Commit", commitKey, 3, 0));
        // With the message switched off, display() is expected to return true without waiting for
        // the user, as the assertion message says.
        assertTrue(confirm.display(), "the switched-off confirmation is not shown");
        onEdt(confirm::dispose);
    }

    /** An emptied row limit does not keep the settings after it from being stored. */
    @Test
    void currencyIsStoredWithAnEmptiedRowLimit() throws Exception {
        String existing = Files.createTempDirectory("pc-dirs").toString();
        JDialog dialog = openPreferences();
        onEdt(() -> {
            // In dialog order, index 1 is the currency field and index 2 is the row limit; index 0
            // is precision.
            List<IntegerTextField> numbers = findAll(dialog, IntegerTextField.class, f -> true);
            numbers.get(1).setText("978");
            numbers.get(2).setText("");
            for (JTextField dir : findAll(dialog, JTextField.class, f -> !(f instanceof IntegerTextField))) {
                dir.setText(existing);
            }
            press(dialog, "OK");
        });
        // The dialog is closed only when OK accepted the input, so a refused row limit would fail
        // here before the currency check.
        assertFalse(dialog.isShowing());
        assertEquals("978", prefs.getProperty(PricingCenterGeneralPrefsPanel.DEF_CURRENCY));
    }

    /** "Do not show this message again" in a message and the Display column of the page are one setting. */
    @Test
    void messageSwitchedOffInItsDialogIsUntickedOnTheMessagePage() throws Exception {
        OptionalDialog confirm = onEdt(() -> new OptionalDialog(frame, "Commit?", "Commit", commitKey, 3, 0));
        // setVisible on a modal dialog blocks until it closes, so it runs from later, and waitFor
        // polls until the dialog is showing.
        later(() -> confirm.setVisible(true));
        waitFor(() -> confirm.isShowing() ? confirm : null);
        onEdt(() -> {
            // The dialog's only check box is its "do not show again" box.
            find(confirm, JCheckBox.class, c -> true).doClick();
            press(confirm, "Yes");
        });
        // Pressing Yes yields response 0, which is JOptionPane's YES_OPTION.
        assertEquals(0, confirm.getUserResponse());

        JDialog dialog = openPreferences();
        onEdt(() -> {
            JTable messages = find(dialog, JTable.class, t -> true);
            assertEquals(Boolean.FALSE, messages.getValueAt(rowOf(messages, commitKey), 0));
            press(dialog, "Cancel");
        });
    }

    @Test
    void missingExportAndImportDirectoriesAreOfferedForCreation() throws Exception {
        // The base directory exists; the export and import folders beneath it do not yet exist.
        File base = Files.createTempDirectory("pc-dirs").toFile();
        File export = new File(base, "export");
        File imports = new File(base, "import");
        JDialog dialog = openPreferences();
        onEdt(() -> {
            List<JTextField> dirs = findAll(dialog, JTextField.class, f -> !(f instanceof IntegerTextField));
            dirs.get(0).setText(export.getPath());
            dirs.get(1).setText(imports.getPath());
        });
        // OK raises modal questions, so it is pressed from a queued task to let the test thread
        // answer them.
        later(() -> press(dialog, "OK"));
        // Export is asked about first and import second; each question is recognised by the path
        // in its message.
        JDialog createExport = waitForQuestion(export.getPath());
        onEdt(() -> press(createExport, "Yes"));
        JDialog createImport = waitForQuestion(imports.getPath());
        onEdt(() -> press(createImport, "No"));
        waitFor(() -> dialog.isShowing() ? null : dialog);

        // Yes created the export folder and stored its path; No left the import folder uncreated
        // and no import property stored.
        assertTrue(export.isDirectory());
        assertEquals(export.getPath(), prefs.getProperty(PricingCenterGeneralPrefsPanel.EXPORT_DIR));
        assertFalse(imports.exists());
        assertNull(prefs.getProperty(PricingCenterGeneralPrefsPanel.IMPORT_DIR));
    }

    /** Opens File > Preferences... as the user does; the dialog is modal. */
    private JDialog openPreferences() throws Exception {
        // The item is looked up by its label in the first menu of the bar.
        JMenuItem item = onEdt(() -> find(frame.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class,
                m -> "Preferences...".equals(m.getText())));
        // The click is queued because the modal dialog it opens would otherwise block this call.
        later(item::doClick);
        return AppFixture.waitForDialog("Preferences");
    }

    /** The table row of a message, found by its preference key in the model's hidden key column. */
    private static int rowOf(JTable messages, String key) {
        // Rows are matched on the model's column 3, so the lookup does not depend on which columns
        // the table shows; a missing key throws AssertionError and fails the test.
        TableModel model = messages.getModel();
        for (int row = 0; row < model.getRowCount(); row++) {
            if (key.equals(model.getValueAt(row, 3))) {
                return row;
            }
        }
        throw new AssertionError("No message row for " + key);
    }

    private static JDialog waitForQuestion(String text) throws Exception {
        // waitFor keeps polling while the block returns null; each showing JDialog is searched for
        // an option pane whose message text contains the path.
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    for (JOptionPane pane : findAll((JDialog) w, JOptionPane.class, p -> true)) {
                        // String.valueOf turns a null message into "null" rather than throwing.
                        if (String.valueOf(pane.getMessage()).contains(text)) {
                            return (JDialog) w;
                        }
                    }
                }
            }
            return null;
        });
    }
}
