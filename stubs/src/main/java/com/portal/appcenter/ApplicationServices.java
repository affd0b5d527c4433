/* Stand-in for the host program's services to a hosted application: frame, resources, settings, preferences, help, logging, actions and the realtime connections (plain login prompt). */
package com.portal.appcenter;

import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;
import com.portal.pfc.ui.StatusBar;

import java.awt.Component;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One instance serves the one hosted application. Online, the connection made at login is the
 * default connection that getConnection returns; offline, the application asks for a new
 * connection (a new login) whenever it needs the realtime server.
 */
public class ApplicationServices {
    private static final String PREF_HOST = "appcenter.login.host";
    private static final String PREF_PORT = "appcenter.login.port";
    private static final String PREF_USER = "appcenter.login.user";

    private static ApplicationServices sServices;

    private final JFrame mFrame;
    private final StatusBar mStatusBar;
    private final JLabel mStatusLabel = new JLabel();
    private final ResourceBundle mResources;
    private final Properties mProperties = new Properties();
    private final ACProperties mPreferences;
    private final HelpBroker mHelpBroker;
    private final Logger mLogger = Logger.getLogger("com.portal.appcenter");
    private final Map<String, ACAction> mActions = new HashMap<>();
    private final List<ExitListener> mExitListeners = new ArrayList<>();
    /** Told when the application window docks or undocks; this host's single frame never does. */
    private final List<PropertyChangeListener> mDockListeners = new ArrayList<>();
    private final List<PortalContext> mOpened = new ArrayList<>();
    private PortalContext mConnection;
    private boolean mOnline;

    public ApplicationServices(JFrame frame, StatusBar statusBar, ResourceBundle resources,
            ACProperties preferences, HelpBroker helpBroker) {
        mFrame = frame;
        mStatusBar = statusBar;
        mResources = resources;
        mPreferences = preferences;
        mHelpBroker = helpBroker;
        statusBar.add(mStatusLabel);
        showState();
        sServices = this;
    }

    /** The services of the application that component belongs to; this host runs one application. */
    public static ApplicationServices getServices(Component component) {
        return sServices;
    }

    public static boolean isRunningUnderWebStart() {
        return System.getProperty("javawebstart.version") != null;
    }

    public JFrame getFrame() {
        return mFrame;
    }

    public StatusBar getStatusBar() {
        return mStatusBar;
    }

    public ResourceBundle getResources() {
        return mResources;
    }

    public Properties getProperties() {
        return mProperties;
    }

    public ACProperties getPreferences() {
        return mPreferences;
    }

    public HelpBroker getHelpBroker() {
        return mHelpBroker;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public ACAction getApplicationAction(String name) {
        return mActions.get(name);
    }

    void putApplicationAction(String name, ACAction action) {
        mActions.put(name, action);
    }

    public void addExitListener(ExitListener listener) {
        mExitListeners.add(listener);
    }

    boolean okToExit(ExitEvent event) {
        for (ExitListener l : mExitListeners) {
            if (!l.okToExit(event)) {
                return false;
            }
        }
        return true;
    }

    public void addDockUndockListener(PropertyChangeListener listener) {
        mDockListeners.add(listener);
    }

    public boolean isOnline() {
        return mOnline;
    }

    void setOnline(boolean online) {
        mOnline = online;
        showState();
    }

    public boolean isDefaultConnectionEstablished() {
        return mConnection != null;
    }

    /** The default connection; without one, the user logs in and that connection becomes it. */
    public PortalContext getConnection() throws AuthorizationException {
        if (mConnection == null) {
            setConnection(createNewConnection());
        }
        return mConnection;
    }

    public void setConnection(PortalContext ctx) {
        if (mConnection != null && mConnection != ctx) {
            close(mConnection);
        }
        mConnection = ctx;
        showState();
    }

    /** A new connection from a login prompt; cancelling the prompt throws. */
    public PortalContext createNewConnection() throws AuthorizationException {
        PortalContext ctx = promptLogin();
        if (ctx == null) {
            throw new AuthorizationException("Login cancelled");
        }
        return ctx;
    }

    /** A new connection logged in as the default connection is, without a prompt. */
    public PortalContext createClonedConnection() throws AuthorizationException {
        PortalContext ctx = getConnection();
        try {
            PortalContext clone = ctx.cloneConnection();
            mOpened.add(clone);
            return clone;
        } catch (EBufException e) {
            throw new AuthorizationException(e.getMessage());
        }
    }

    /** Closes every connection opened here, the default one included. */
    public void closeConnections() {
        for (PortalContext ctx : mOpened) {
            close(ctx);
        }
        mOpened.clear();
        mConnection = null;
        showState();
    }

    private void close(PortalContext ctx) {
        if (ctx.isConnected()) {
            try {
                ctx.close(true);
            } catch (EBufException e) {
                mLogger.warning("Problem closing a connection: " + e);
            }
        }
    }

    private void showState() {
        Runnable r = () -> mStatusLabel.setText((mOnline ? "Online" : "Offline")
                + (mConnection == null ? "" : "  " + mConnection.getUserName() + "@"
                        + mConnection.getHost() + ":" + mConnection.getPort()));
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Asks for user, password, host and port until a login succeeds; null when cancelled. */
    private PortalContext promptLogin() {
        if (!SwingUtilities.isEventDispatchThread()) {
            PortalContext[] result = new PortalContext[1];
            try {
                SwingUtilities.invokeAndWait(() -> result[0] = promptLogin());
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return result[0];
        }
        JTextField user = new JTextField(mPreferences.getProperty(PREF_USER, ""), 20);
        JPasswordField password = new JPasswordField(20);
        JTextField host = new JTextField(mPreferences.getProperty(PREF_HOST, "localhost"), 20);
        JTextField port = new JTextField(mPreferences.getProperty(PREF_PORT, "11960"), 20);
        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel("User:"));
        panel.add(user);
        panel.add(new JLabel("Password:"));
        panel.add(password);
        panel.add(new JLabel("Host:"));
        panel.add(host);
        panel.add(new JLabel("Port:"));
        panel.add(port);
        while (true) {
            int answer = JOptionPane.showConfirmDialog(mFrame, panel, "Log In",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (answer != JOptionPane.OK_OPTION) {
                return null;
            }
            PortalContext ctx = new PortalContext();
            try {
                ctx.connect(host.getText().trim(), port.getText().trim(), user.getText().trim(),
                        new String(password.getPassword()));
            } catch (EBufException e) {
                JOptionPane.showMessageDialog(mFrame, "Login failed: " + e.getMessage(), "Log In",
                        JOptionPane.ERROR_MESSAGE);
                continue;
            }
            mPreferences.setProperty(PREF_USER, user.getText().trim());
            mPreferences.setProperty(PREF_HOST, host.getText().trim());
            mPreferences.setProperty(PREF_PORT, port.getText().trim());
            mOpened.add(ctx);
            return ctx;
        }
    }
}
