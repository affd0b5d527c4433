package com.portal.app.pc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.portal.app.pc.action.OpenFileThread;
import com.portal.appcenter.AppCenter;
import com.portal.appcenter.ApplicationServices;

/**
 * Starts the program once per test run as a user does: the host's main, the login prompt
 * answered, the start messages dismissed. Helpers to find and press what is on the screen.
 */
public final class AppFixture {
    public static final String ADMIN = "root.0.0.0.1";
    public static final String VIEWER = "viewer.0.0.0.1";
    public static final String PASSWORD = "password";
    private static JFrame frame;

    private AppFixture() {
    }

    /** The main window, started and logged in as the admin user on first call. */
    public static synchronized JFrame start() throws Exception {
        if (frame == null) {
            System.setProperty("user.home", Files.createTempDirectory("pc-home").toString());
            System.setProperty("portal.store.file", Files.createTempDirectory("pc-store").resolve("store.flist").toString());
            AppCenter.main(new String[0]);
            login(ADMIN, PASSWORD);
            frame = (JFrame) waitFor(() -> {
                dismissMessages();
                for (Window w : Window.getWindows()) {
                    if (w instanceof JFrame && w.isShowing()) {
                        return w;
                    }
                }
                return null;
            });
        }
        return frame;
    }

    public static ApplicationServices services() throws Exception {
        return ApplicationServices.getServices(start());
    }

    /** Fills the showing login prompt and presses OK. */
    public static void login(String user, String password) throws Exception {
        JDialog dialog = waitForDialog("Log In");
        onEdt(() -> {
            find(dialog, JTextField.class, f -> !(f instanceof JPasswordField)).setText(user);
            find(dialog, JPasswordField.class, f -> true).setText(password);
            press(dialog, "OK");
        });
    }

    /** Presses OK on the information messages that the program shows at start. */
    public static void dismissMessages() throws Exception {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle() != null
                    && findAll((JDialog) w, AbstractButton.class, b -> "OK".equals(b.getText())).size() == 1
                    && findAll((JDialog) w, JTextField.class, f -> true).isEmpty()) {
                onEdt(() -> press((JDialog) w, "OK"));
            }
        }
    }

    public static JDialog waitForDialog(String title) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
    }

    /** Polls until the call gives a value, for up to 20 seconds. */
    public static <T> T waitFor(Callable<T> call) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = onEdt(call);
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Timed out waiting");
    }

    public static void press(Container root, String text) {
        find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> all = findAll(root, type, test);
        if (all.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found in " + root);
        }
        return all.get(0);
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type, test));
            }
        }
        return found;
    }

    public static void onEdt(Runnable r) throws Exception {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    /** Runs the call on the event thread; a modal dialog it opens doesn't block the test. */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Starts the call on the event thread and returns at once (for calls that open a modal dialog). */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** New Connection as a user makes it: logged in as the user, the permissions shown confirmed. */
    public static void newConnection(String user) throws Exception {
        later(() -> action("newconn").actionPerformed(null));
        login(user, PASSWORD);
        JDialog permissions = waitForDialog("Permissions");
        onEdt(() -> press(permissions, "OK"));
        waitFor(() -> user.equals(services().getConnection().getUserName()) ? user : null);
    }

    /** The main window's action of that name. */
    public static Action action(String name) {
        try {
            return services().getApplicationAction(name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Presses New and returns the price list view it opens. */
    public static ListTreeView newView() throws Exception {
        start();
        PricingCenter pc = PricingCenter.getInstance();
        int views = pc.getViewCount();
        onEdt(() -> action("new").actionPerformed(null));
        return waitFor(() -> pc.getViewCount() == views + 1 ? pc.getActiveTreeView() : null);
    }

    /** Writes the view's price list to a new file of the name and opens that file; returns the view it opens in. */
    public static ListTreeView writtenAndOpened(ListTreeView view, String name) throws Exception {
        File file = new File(Files.createTempDirectory("written").toFile(), name);
        if (!view.getDocument().writePriceFile(file.toString())) {
            throw new AssertionError("Not written: " + file);
        }
        new OpenFileThread(file.toString()).start();
        return waitFor(() ->
                file.getName().equals(PricingCenter.getInstance().getActiveViewName()) ? PricingCenter.getInstance().getActiveTreeView() : null);
    }

    /** Closes every price list view without saving. */
    public static void closeViews() throws Exception {
        PricingCenter pc = PricingCenter.getInstance();
        onEdt(() -> {
            while (pc.getListDocViewCount() > 0) {
                pc.setActiveViewAt(pc.getViewCount() - 1);
                pc.getActiveTreeView().setIsDirty(false);
                pc.closeActiveView();
            }
        });
    }

    /** Disposes every dialog still showing (after a failed step), then closes every price list view without saving. */
    public static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
        closeViews();
    }

    /** The showing window of that class. */
    public static <T extends Window> T showing(Class<? extends T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** Waits for the option pane showing the message and answers it. */
    public static void answer(String message, Object option) throws Exception {
        JOptionPane pane = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    for (JOptionPane p : findAll((JDialog) w, JOptionPane.class, p -> true)) {
                        if (message.equals(p.getMessage())
                                || !findAll(p, JLabel.class, l -> message.equals(l.getText())).isEmpty()) {
                            return p;
                        }
                    }
                }
            }
            return null;
        });
        onEdt(() -> pane.setValue(option));
    }

    /** Picks the file in the showing file chooser (with its second filter, the price list one, if asked) and approves it. */
    public static void chooseFile(File file, boolean secondFilter) throws Exception {
        JFileChooser chooser = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JFileChooser> found = findAll((JDialog) w, JFileChooser.class, c -> true);
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            return null;
        });
        onEdt(() -> {
            if (secondFilter) {
                chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Types the text into the field as the keyboard does (the dialogs note edits by key releases). */
    public static void type(JTextComponent field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_A, 'a'));
        });
    }
}
