/*
 * Prepares the process-wide JSA state held in JsaGlobal static fields so the pipeline tool can run
 * inside PricingCenter. The constructor runs fixed steps in order: it loads the classpath
 * registry, sets up NLS from the default locale, applies the row limit and date/time formats,
 * loads the user configuration, creates the JSA singletons, desktop and help, and registers the
 * plugin. Failures in the registry, NLS or plugin steps show a dialog and throw RuntimeException.
 * startSmacc is then needed to log into the pipeline database, and the plugin is initialized only
 * after that login succeeds.
 */
package com.portal.app.pc.smacc;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.PortalContext;
import com.portal.pricing.PipelineLoginParams;
import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.storage.JsaDBParameter;
import com.solution42.jsa.gui.containers.JsaDesktop;
import com.solution42.jsa.gui.containers.JsaStatusBar;
import com.solution42.jsa.rightmanagement.JsaModuleRights;
import com.solution42.jsa.util.configuration.JsaConf;
import com.solution42.jsa.util.configuration.JsaConfFile;
import com.solution42.jsa.util.nls.JsaNLS;
import com.solution42.util.debug.JB1Exception;
import com.solution42.util.registry.Registry;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;

/**
 * This class is a helper class which initializes S42Smacc.
 */
public class SmaccContext {

	/**
	 * Loaded first in the constructor because the failure handlers of loadConfiguration, initNLS,
	 * createPlugin and loginToSmaccDB read dialog texts from it.
	 */
	private ResourceBundle mBundle = null;

	private static final String sConfFile = "/jsaconf.properties";

	/**
	 * Static and replaced on each construction; setDefaultFormats and loadUserConfiguration read
	 * it, so loadConfiguration must run before them.
	 */
	private static Registry mReg = null;

	/**
	 * Static plugin set by createPlugin; getPluginInfo returns null until some constructor has
	 * reached that step, and initPlugin uses it after a successful login.
	 */
	private static SmaccPluginInfo plugin = null;

	/**
	 * Set true only at the end of a complete login in loginToSmaccDB; nothing in this class sets
	 * it back to false.
	 */
	private boolean mIsSmaccConnected;

	/**
	 * Raised when a login uses a host and port not yet in hostPortSet; callers read it with
	 * isNewDialog and clear it with resetFlag.
	 */
	private boolean flagNewDialog = false;

	/**
	 * Holds host text joined directly to port text, e.g. host db1 and port 1521 give db11521;
	 * being static, a pair counts as new only the first time any instance logs in with it.
	 */
	private static HashSet hostPortSet = new HashSet();

	/*
	 * Constructor
	 */
	public SmaccContext() {
		mBundle = PricingCenter.getInstance().getResourceBundle();

		// initNLS must precede setDefaultFormats, whose fallback message reads JsaNLS.getLocale().
		loadConfiguration();
		initNLS();
		setMaxRowsToDisplay();
		setDefaultFormats();
		loadUserConfiguration();
		initJsa();

		// Initialize the JSA context for PricingCenter
		initJsaForPricingCenter();
		// Initialize JSA Help
		initJsaHelp();
		// Only creates and registers the plugin; its database initialization waits for a
		// successful login in startSmacc.
		createPlugin();
	}

	/***
	 * Get/Set flags
	 */
	public void setDataMigration(boolean dm) {
		// These setters write JsaGlobal statics, so each setting affects every SmaccContext in the
		// process, not just this one.
		JsaGlobal.USE_DATA_MIGRATION = dm;
	}

	public void setImportOnly(boolean iOnly) {
		JsaGlobal.IMPORT_ONLY = iOnly;
	}

	public void setDBReadOnly(boolean dbRO) {
		JsaGlobal.DB_READ_ONLY = dbRO;
	}

	public boolean getDBReadOnly() {
		return JsaGlobal.DB_READ_ONLY;
	}

	/***
	 * Start Smacc
	 */
	public void startSmacc(PortalContext ctx) {
		// A failed login leaves isConnected false and skips plugin initialization.
		login(ctx);
	}

	public static SmaccPluginInfo getPluginInfo() {
		return plugin;
	}

	/**
	 * 
	 * @return status of the connection to pipeline database
	 */
	public boolean isConnected() {
		return mIsSmaccConnected;
	}

	/***
	 * Close Smacc
	 */
	public void closeSmacc() {
		JsaGlobal.closeDefaultConnection();
	}

	/***
	 * Set Smacc Application Frame
	 */
	public void setSmaccApplicationFrame() {
		// Runs on the Swing event thread when scheduled by initJsaForPricingCenter.
		JsaGlobal.APPCENTER_FRAME = PricingCenter.getInstance()
				.getApplicationFrame();
	}

	/***
	 * Get/Set Help owner
	 */
	public void setSmaccHelpOwner(Dialog h) {
		JsaGlobal.HELP_OWNER = h;
	}

	public Dialog getSmaccHelpOwner() {
		return (Dialog) JsaGlobal.HELP_OWNER;
	}

	private void login(PortalContext ctx) {

		boolean loggedInSuccessfully = loginToSmaccDB(ctx);

		// loginToSmaccDB has already shown a warning when it returns false.
		if (!loggedInSuccessfully)
			return;

		initPlugin();
	}

	private void loadConfiguration() {

		JsaGlobal.CONFIGNAME = sConfFile;

		try {
			// The leading '/' makes the path absolute on the classpath rather than relative to
			// this class's package.
			InputStream in = SmaccContext.class
					.getResourceAsStream(sConfFile);

			try {
				// The parsed registry is also published as JsaGlobal.CONFIG for the JSA library.
				mReg = Registry.loadFromStream(3,
						new BufferedReader(new InputStreamReader(in)),
						JsaGlobal.CONFIGNAME, false);
				JsaGlobal.CONFIG = mReg;
			} finally {
				// The stream is closed whether or not parsing succeeds; a failure while closing is
				// ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ioe) {
					}
				}
			}
		} catch (JB1Exception e) {
			PricingCenterUtils.log(2,
					"Configuration file not found...", e);

			PricingCenterUtils.showErrorDialog(
					PricingCenter.getInstance().getApplicationFrame(), mBundle
							.getString("smacc.error.configfilenotfound"));

			// Throwing ends construction, so no later step runs without a registry.
			throw new RuntimeException("Smacc init failure");
		}
	}

	private void initNLS() {
		try {
			// Language and country come from the JVM default locale, e.g. en and US under
			// Locale.US.
			JsaNLS.setLanguageCode(Locale.getDefault().getLanguage());
			JsaNLS.setCountryCode(Locale.getDefault().getCountry());
			JsaNLS.initNLS();
		} catch (Exception e) {
			PricingCenterUtils.log(2,
					"JsaApplication: main(): error initializing NLS.");

			PricingCenterUtils
					.showErrorDialog(
							PricingCenter.getInstance().getApplicationFrame(),
							mBundle.getString("smacc.error.cantsetlangornlscode"));
			throw new RuntimeException("Smacc init failure");

		}
	}

	private void setMaxRowsToDisplay() {
		String maxRows = PricingCenter.getInstance().getPreferenceSetting(
				"com.portal.app.pc.smacc.max.rows");

		if (maxRows != null) {
			// A value of 0 means no limit and becomes Integer.MAX_VALUE, while 500 gives 500; when
			// the preference is absent the existing limit is left unchanged.
			int i = Integer.parseInt(maxRows);
			if (i == 0)
				SmaccDBConstants.setMaxRowFetch(Integer.MAX_VALUE);
			else
				SmaccDBConstants.setMaxRowFetch(i);
		}

	}

	private void setDefaultFormats() {

		try {
			JsaGlobal.DEFAULT_DATEFORMAT = mReg.getStringValue("system.application.dateformat");

			// Fails on an invalid pattern, falling back to the locale default
			SimpleDateFormat test = new SimpleDateFormat(
					JsaGlobal.DEFAULT_DATEFORMAT);
			// The formatted text is unused; formatting only exercises the pattern.
			String today = test.format(new Date());
		} catch (Exception e) {
			String strDE = System.getProperty("line.separator");

			// The fallback is the default locale's default-style date pattern; any exception
			// above, including one from reading the registry key, leads here.
			JsaGlobal.DEFAULT_DATEFORMAT = ((SimpleDateFormat) DateFormat
					.getDateInstance()).toPattern();
			StringBuffer message = new StringBuffer(
					"JsaApplicationFrame: jbInit(): error initializing default date format,");
			message.append(strDE);
			message.append("                               use ");
			message.append(JsaGlobal.DEFAULT_DATEFORMAT);
			message.append(" for '");
			message.append(JsaNLS.getLocale().getDisplayLanguage());
			message.append(" - ");
			message.append(JsaNLS.getLocale().getDisplayCountry());
			message.append("'");
			PricingCenterUtils.log(1, message.toString());
		}

		try {
			// A locale formatter that is not a SimpleDateFormat makes the cast fail, giving the
			// HH:mm fallback.
			JsaGlobal.DEFAULT_TIMEFORMAT = ((SimpleDateFormat) DateFormat
					.getTimeInstance(DateFormat.SHORT)).toPattern();
		} catch (Exception e) {
			JsaGlobal.DEFAULT_TIMEFORMAT = "HH:mm";
		}
	}

	private void loadUserConfiguration() {
		// A plain JsaConf is the starting value, so USERCONF is always assigned even when no file
		// is configured or reading fails.
		JsaConf conf = new JsaConf();
		try {
			String locIdentifier = mReg.getStringValue("user.conf.location");
			// Only the value file, in any case, switches to a JsaConfFile; errors from loadData
			// are ignored and that JsaConfFile is kept.
			if (locIdentifier.equalsIgnoreCase("file")) {
				String confFileName = mReg.getStringValue("user.conf.file");
				conf = new JsaConfFile(confFileName);
				try {
					conf.loadData();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Missing registry keys end up here and are only logged, unlike the fatal steps.
			StringBuffer strM = new StringBuffer(
					"Unable to load user configuration info...");
			strM.append(System.getProperty("line.separator"));
			strM.append(JsaGlobal.CONFIGNAME);
			strM.append(": ");
			strM.append(e.getMessage());
			PricingCenterUtils
					.log(1, strM.toString());
		}
		JsaGlobal.USERCONF = conf;
	}

	/**
	 * Each construction creates new singletons, replacing any earlier ones in JsaGlobal.
	 */
	private void initJsa() {
		// Module Rights
		JsaGlobal.MODULERIGHTS = new JsaModuleRights();

		// Statusbar
		JsaGlobal.STATUSBAR = new JsaStatusBar();

		// Default DB-Session
		JsaGlobal.DEFAULT_DBSESSION = new JsaDbSession();
	}

	private void createPlugin() {
		try {
			// Each construction replaces the static plugin and registers the new one.
			plugin = new SmaccPluginInfo();
			JsaGlobal.registerProduct(plugin);
		} catch (Exception e) {
			PricingCenterUtils
					.logStackTrace(
							2,
							"Problem creating pipeline plug-in...",
							e);

			PricingCenterUtils
					.showErrorDialog(
							PricingCenter.getInstance().getApplicationFrame(),
							mBundle.getString("smacc.error.cantcreateplugin"));

			throw new RuntimeException("Smacc init failure");
		}
	}

	private boolean loginToSmaccDB(PortalContext ctx) {
		try {
			JsaDBParameter dbParameter = loadDBLoginParams(ctx);

			// A null result means no pipeline login parameters were available, which counts as a
			// failed login.
			if (dbParameter == null) {
				PricingCenterUtils.showWarningDialog(
						null,
						mBundle.getString("smacc.error.connnectingToDB"));

				return false;
			}
			String loginName = dbParameter.getParameter("login");
			String loginPassword = dbParameter.getParameter("password");
			JsaGlobal.loadDriverConfiguration(dbParameter);
			// Look up the JDBC URL for the driver configuration in the
			// application properties so PricingCenter and Smacc use the
			// same driver details.

			String dbdriver = dbParameter.getParameter("driverConfiguration");
			String jdbcURL = PricingCenter.getInstance().getApplicationServices()
					.getProperties().getProperty("system.database.driver."+dbdriver+'.'+"URL");
			// With driverConfiguration x the key is system.database.driver.x.URL; if that property
			// is absent, no URL parameter is added here.
			if (jdbcURL != null) {
				dbParameter.putParameter("URL", jdbcURL);
			}

			
			// Creation and login come before the host/port check, so a login that throws leaves
			// hostPortSet and flagNewDialog untouched.
			JsaGlobal.createDefaultDatabase(dbParameter);
			JsaGlobal.loginIntoDatabase(JsaGlobal.DEFAULT_DB,
					loginName, loginPassword);

			// Checking if new db-host-port combination has been provided
			// or not
			String hostPort = dbParameter.getParameter("host")
					+ dbParameter.getParameter("port");
			// On a second login to the same host and port the pair is found and the flag keeps its
			// current value, which stays true until resetFlag is called.
			if (!hostPortSet.contains(hostPort)) {
				flagNewDialog = true;
				hostPortSet.add(hostPort);

			}

			JsaGlobal.setupJSAUsers(JsaGlobal.DEFAULT_DB, loginName, loginPassword);
			// Marked connected only after setupJSAUsers succeeds, then mirrored to PricingCenter
			// along with the parameters.
			mIsSmaccConnected = true;
			PricingCenter.getInstance().setSmaccConnectedState(
					mIsSmaccConnected);
			PricingCenter.getInstance().setSmaccConnectionInfo(dbParameter);
			return true;
		} catch (Exception e) {
			// Any exception in the steps above returns false with a warning, but a host/port pair
			// recorded before the failure stays in the set.
			PricingCenterUtils.logStackTrace(2,
					"Problem logging into pipeline database...", e);

			PricingCenterUtils.showWarningDialog(null,
					mBundle.getString("smacc.error.connnectingToDB"));
			return false;
		}
	}

	public boolean isNewDialog() {
		return flagNewDialog;
	}

	public void resetFlag() {
		flagNewDialog = false;
	}

	private JsaDBParameter loadDBLoginParams(PortalContext ctx) {
		JsaDBParameter param = null;
		PipelineLoginParams pipelineParameter = PipelineLoginParams
				.loadInstance(ctx);

		if (pipelineParameter != null) {
			param = new JsaDBParameter();
			// The host doubles as the alias, and the port is stored as decimal text.
			param.putParameter("alias", pipelineParameter.getHost());
			param.putParameter("host", pipelineParameter.getHost());
			param.putParameter("port",
					Integer.toString(pipelineParameter.getPort()));
			param.putParameter("login", pipelineParameter.getUser());
			param.putParameter("password", pipelineParameter.getPassword());
			param.putParameter("instance",
					pipelineParameter.getDbInstance());
			param.putParameter("driverConfiguration",
					pipelineParameter.getDbDriver());
		}
		return param;
	}

	private void initPlugin() {
		try {
			// Errors are only logged, so the login still counts as successful and isConnected
			// stays true.
			plugin.initSmaccDB();
		} catch (Exception e) {
			PricingCenterUtils.logStackTrace(
					2,
					"Problem initializing pipeline plug-in...",
					e);
		}
	}

	private void initJsaHelp() {
		HelpBroker hb = PricingCenter.getInstance().getHelpBroker();
		JsaGlobal.APPHB = hb;
		JsaGlobal.APPHS = hb.getHelpSet();
	}

	private void initJsaForPricingCenter() {
		JsaGlobal.DESKTOP = new JsaDesktop();
		JsaGlobal.USE_PRICING_CENTER = true;
		JsaGlobal.APPCENTER_PREFS = PricingCenter.getInstance()
				.getApplicationServices().getPreferences();

		// Deferred to the Swing event thread, so APPCENTER_FRAME may still be unset when the
		// constructor returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setSmaccApplicationFrame();
			}
		});
	}
}
