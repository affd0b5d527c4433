/* Stand-in for the host program: starts the hosted application in a main frame with menus, toolbar, status bar, login, preferences and help. */
package com.portal.appcenter;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.PortalContext;
import com.portal.pfc.infranetui.InfranetStatusBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Reads the application's action list (com/portal/app/pc/actions.txt: name, action class, menu,
 * toolbar) and preferences page list (com/portal/app/pc/preferences.txt: page class, title key).
 * Preferences are kept in ~/.pricingcenter.properties.
 */
public final class AppCenter {
    private static final String BUNDLE = "com.portal.app.pc.PricingCenterResources";
    private static final String ACTION_PACKAGE = "com.portal.app.pc.action.";
    private static final String ACTIONS = "/com/portal/app/pc/actions.txt";
    private static final String PAGES = "/com/portal/app/pc/preferences.txt";
    private static final String HELPSET = "/com/portal/app/pc/help/PricingCenter.hs";
    private static final String PREF_BOUNDS = "appcenter.frame.bounds";

    private ResourceBundle mBundle;
    private ACProperties mPrefs;
    private JFrame mFrame;
    private ApplicationServices mServices;
    private PricingCenter mApp;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new AppCenter().start());
    }

    private void start() {
        UIManager.put("Navigator.background", UIManager.getColor("Tree.background"));
        UIManager.put("Header.background", UIManager.getColor("Panel.background").darker());
        UIManager.put("Header.foreground", UIManager.getColor("Panel.foreground"));
        UIManager.put("TableButtonCell.background", UIManager.getColor("Button.background"));

        mBundle = ResourceBundle.getBundle(BUNDLE);
        mPrefs = new ACProperties(new File(System.getProperty("user.home"), ".pricingcenter.properties"));
        mFrame = new JFrame(mBundle.getString("pricingcenter.name"));
        mFrame.setIconImage(new ImageIcon(AppCenter.class.getResource(
                mBundle.getString("pricingcenter.app.icon"))).getImage());
        InfranetStatusBar statusBar = new InfranetStatusBar();
        mServices = new ApplicationServices(mFrame, statusBar, mBundle, mPrefs, createHelpBroker());

        PortalContext ctx = null;
        try {
            ctx = mServices.createNewConnection();
        } catch (AuthorizationException e) {
            // No login: the application starts offline.
        }
        if (ctx != null) {
            mServices.setConnection(ctx);
            mServices.setOnline(true);
        }

        mApp = new PricingCenter();
        try {
            mApp.setApplicationServices(mServices);
        } catch (IllegalStateException e) {
            // The user has no access at all; the application has told so.
            mServices.closeConnections();
            System.exit(1);
        }

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mApp.getNavigator(), mApp.getWorkarea());
        split.setDividerLocation(250);
        JMenuBar menuBar = new JMenuBar();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        buildActions(menuBar, toolBar);
        mFrame.setJMenuBar(menuBar);
        mFrame.getContentPane().add(toolBar, BorderLayout.NORTH);
        mFrame.getContentPane().add(split, BorderLayout.CENTER);
        mFrame.getContentPane().add(statusBar, BorderLayout.SOUTH);

        Rectangle bounds = mPrefs.getBoundsPreference(PREF_BOUNDS);
        if (bounds != null) {
            mFrame.setBounds(bounds);
        } else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            mFrame.setSize(Math.min(1100, screen.width), Math.min(800, screen.height));
            mFrame.setLocationRelativeTo(null);
        }
        mFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        mFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        mFrame.setVisible(true);
    }

    private HelpBroker createHelpBroker() {
        URL url = AppCenter.class.getResource(HELPSET);
        try {
            return new HelpSet(AppCenter.class.getClassLoader(), url).createHelpBroker();
        } catch (HelpSetException e) {
            throw new IllegalStateException("Can't read the help set " + HELPSET, e);
        }
    }

    /** Creates the listed actions, registers them by name and adds the configured ones to menus and toolbar. */
    private void buildActions(JMenuBar menuBar, JToolBar toolBar) {
        List<String[]> lines = readList(ACTIONS);
        for (String[] f : lines) {
            if (!f[0].equals("-")) {
                mServices.putApplicationAction(f[0], createAction(f[0], f[1]));
            }
        }
        Map<String, JMenu> menus = new LinkedHashMap<>();
        // A separator is added only before the next shown item of its menu or of the toolbar.
        Set<String> pendingSeparator = new HashSet<>();
        for (String[] f : lines) {
            if (f[0].equals("-")) {
                pendingSeparator.add(f[1]);
                continue;
            }
            ACAction action = mServices.getApplicationAction(f[0]);
            if (!action.isConfigured()) {
                continue;
            }
            if (!f[2].equals("-")) {
                JMenu menu = menus.computeIfAbsent(f[2],
                        m -> new JMenu(mBundle.getString("pricingcenter.menu." + m + ".name")));
                if (pendingSeparator.remove(f[2]) && menu.getMenuComponentCount() > 0) {
                    menu.addSeparator();
                }
                menu.add(new JMenuItem(action));
            }
            if (f[3].equals("toolbar")) {
                if (pendingSeparator.remove("toolbar") && toolBar.getComponentCount() > 0) {
                    toolBar.addSeparator();
                }
                Component custom = action.getCustomToolbarComponent();
                if (custom == null) {
                    JButton button = new JButton(action);
                    button.setFocusable(false);
                    custom = button;
                }
                toolBar.add(custom);
            }
        }

        JMenu file = menus.computeIfAbsent("file", m -> new JMenu(mBundle.getString("pricingcenter.menu.file.name")));
        if (file.getMenuComponentCount() > 0) {
            file.addSeparator();
        }
        JMenuItem prefs = new JMenuItem("Preferences...");
        prefs.addActionListener(e -> showPreferences());
        file.add(prefs);
        JCheckBoxMenuItem offline = new JCheckBoxMenuItem("Work Offline", !mServices.isOnline());
        offline.addActionListener(e -> setOffline(offline));
        file.add(offline);
        file.addSeparator();
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> exit());
        file.add(exit);
        menus.remove("file");
        menuBar.add(file);
        for (JMenu menu : menus.values()) {
            menuBar.add(menu);
        }
        JMenu help = new JMenu("Help");
        JMenuItem contents = new JMenuItem("Help Contents");
        contents.addActionListener(e -> mServices.getHelpBroker().setDisplayed(true));
        help.add(contents);
        menuBar.add(help);
    }

    private ACAction createAction(String name, String className) {
        try {
            return (ACAction) Class.forName(ACTION_PACKAGE + className)
                    .getConstructor(String.class, Application.class).newInstance(name, mApp);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create action " + name + " (" + className + ")", e);
        }
    }

    /** Going online needs a default connection, one made at login or by a new connection. */
    private void setOffline(JCheckBoxMenuItem item) {
        if (item.isSelected()) {
            mServices.setOnline(false);
            mApp.goOffline();
        } else if (mServices.isDefaultConnectionEstablished()) {
            mServices.setOnline(true);
            mApp.goOnline();
        } else {
            JOptionPane.showMessageDialog(mFrame, "There is no connection. Open a new connection first.",
                    "Work Offline", JOptionPane.INFORMATION_MESSAGE);
            item.setSelected(true);
        }
    }

    private void showPreferences() {
        JDialog dialog = new JDialog(mFrame, "Preferences", true);
        JTabbedPane tabs = new JTabbedPane();
        List<PreferencesPage> pages = new ArrayList<>();
        for (String[] f : readList(PAGES)) {
            PreferencesPage page;
            try {
                page = (PreferencesPage) Class.forName(f[0]).getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can't create preferences page " + f[0], e);
            }
            page.displayDefaults();
            pages.add(page);
            // A page's isValid() tells whether its input is valid, so Swing takes the page for laid
            // out and never lays it out itself; its holder does.
            JPanel holder = new JPanel(new BorderLayout()) {
                @Override
                public void doLayout() {
                    super.doLayout();
                    layoutTree((Container) page);
                }
            };
            holder.add((Component) page, BorderLayout.CENTER);
            tabs.addTab(mBundle.getString(f[1]), holder);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            for (PreferencesPage page : pages) {
                if (!page.isValid()) {
                    return;
                }
            }
            for (PreferencesPage page : pages) {
                page.storePrefs();
            }
            savePreferences();
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(tabs, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.pack();
        dialog.setLocationRelativeTo(mFrame);
        dialog.setVisible(true);
    }

    private static void layoutTree(Container container) {
        container.doLayout();
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                layoutTree((Container) child);
            }
        }
    }

    private void exit() {
        if (!mServices.okToExit(new ExitEvent(mFrame))) {
            return;
        }
        mPrefs.setBoundsPreference(PREF_BOUNDS, mFrame.getBounds());
        savePreferences();
        mServices.closeConnections();
        mApp.close();
        mFrame.dispose();
        System.exit(0);
    }

    private void savePreferences() {
        try {
            mPrefs.store();
        } catch (IOException e) {
            mServices.getLogger().warning("Can't save the preferences: " + e);
        }
    }

    /** The lines of a list resource split at white space; blank lines and # comments are skipped. */
    private static List<String[]> readList(String resource) {
        List<String[]> lines = new ArrayList<>();
        try (InputStream in = AppCenter.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing resource " + resource);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null;) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    lines.add(line.split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + resource, e);
        }
        return lines;
    }
}
