/* Stand-in for the pipeline framework's global state: configuration, default database and session, formats, modes and host objects, written from this program's callers. */
package com.solution42.jsa;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.storage.JsaDBParameter;
import com.solution42.jsa.dblayer.storage.JsaDatabase;
import com.solution42.jsa.gui.containers.JsaDesktop;
import com.solution42.jsa.gui.containers.JsaStatusBar;
import com.solution42.jsa.rightmanagement.JsaModuleRights;
import com.solution42.jsa.util.configuration.JsaConf;
import com.solution42.jsa.util.nls.JsaNLS;
import com.solution42.util.prodinfo.ModuleInfo;
import com.solution42.util.registry.Registry;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;

public final class JsaGlobal {
    public static String CONFIGNAME;
    /** jsaconf.properties: system.database.driver.<driver>.{JSADriverClass,DriverClass,URL}, ... */
    public static Registry CONFIG;
    public static JsaConf USERCONF;
    public static JsaModuleRights MODULERIGHTS = new JsaModuleRights();
    public static JsaStatusBar STATUSBAR;
    public static JsaDesktop DESKTOP;
    public static JsaDbSession DEFAULT_DBSESSION;
    public static JsaDatabase DEFAULT_DB;
    public static String DEFAULT_DATEFORMAT = "dd.MM.yyyy";
    public static String DEFAULT_TIMEFORMAT = "HH:mm";
    public static boolean USE_DATA_MIGRATION;
    public static boolean IMPORT_ONLY;
    public static boolean DB_READ_ONLY;
    public static boolean USE_PRICING_CENTER;
    public static JFrame APPCENTER_FRAME;
    public static Window HELP_OWNER;
    public static HelpBroker APPHB;
    public static HelpSet APPHS;
    /** The host's preferences. */
    public static Object APPCENTER_PREFS;

    private static final Map<String, JsaDatabase> DATABASES = new HashMap<>();
    private static final List<ModuleInfo> PRODUCTS = new ArrayList<>();

    private JsaGlobal() {
    }

    /** Registers a product: its texts join JsaNLS, its modules the rights. */
    public static void registerProduct(ModuleInfo product) {
        PRODUCTS.add(product);
        JsaNLS.addBundle(product.getTranslationBundle());
    }

    /** Puts JSADriverClass, DriverClass and URL of the parameter's driverConfiguration from CONFIG. */
    public static void loadDriverConfiguration(JsaDBParameter parameter) throws JsaDBException {
        String driver = parameter.getParameter("driverConfiguration");
        if (driver == null || CONFIG == null) {
            throw new JsaDBException("No driver configuration " + driver + " in " + CONFIGNAME);
        }
        for (String key : new String[] {"JSADriverClass", "DriverClass", "URL"}) {
            String value = CONFIG.getValue("system.database.driver." + driver + "." + key);
            if (value != null) {
                parameter.putParameter(key, value);
            }
        }
    }

    public static JsaDatabase createDefaultDatabase(JsaDBParameter parameter) {
        if (DEFAULT_DB != null) {
            DEFAULT_DB.close();
        }
        DEFAULT_DB = new JsaDatabase(parameter, JsaGlobal::getSetting);
        DATABASES.put(DEFAULT_DB.getAlias(), DEFAULT_DB);
        return DEFAULT_DB;
    }

    public static void loginIntoDatabase(JsaDatabase db, String login, String password) throws JsaDBException {
        db.login(login, password);
    }

    /** Grants the logged-in user the modules of the registered products. */
    public static void setupJSAUsers(JsaDatabase db, String login, String password) throws JsaDBException {
        if (!db.isConnected() || !login.equals(db.getLogin())) {
            throw new JsaDBException("User " + login + " is not logged into " + db.getAlias());
        }
        for (ModuleInfo product : PRODUCTS) {
            String[] names = product.getModuleNamesForRights();
            for (int i = 0; names != null && i < names.length; i++) {
                MODULERIGHTS.grant(names[i]);
            }
        }
    }

    public static void closeDefaultConnection() {
        if (DEFAULT_DB != null) {
            DEFAULT_DB.close();
        }
    }

    /** The database of an alias; null means the default database. */
    public static JsaDatabase getDatabase(String alias) throws JsaDBException {
        JsaDatabase db = alias == null ? DEFAULT_DB : DATABASES.get(alias);
        if (db == null) {
            throw new JsaDBException("No database " + (alias == null ? "connected" : alias));
        }
        return db;
    }

    /**
     * A setting for ${name} in a database URL: a system property, else the program's custom
     * properties (the file named by custom.property.file, or custom.properties on the class
     * path), else CONFIG.
     */
    public static String getSetting(String name) {
        String value = System.getProperty(name);
        if (value != null) {
            return value;
        }
        Properties custom = new Properties();
        String file = System.getProperty("custom.property.file");
        try (InputStream in = file == null || file.isEmpty()
                ? JsaGlobal.class.getResourceAsStream("/custom.properties") : new FileInputStream(file)) {
            if (in != null) {
                custom.load(in);
            }
        } catch (IOException e) {
            // no custom properties: fall through to the configuration
        }
        value = custom.getProperty(name);
        if (value == null && CONFIG != null) {
            value = CONFIG.getValue(name);
        }
        return value;
    }
}
