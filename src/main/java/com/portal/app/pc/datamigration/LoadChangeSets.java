package com.portal.app.pc.datamigration;

import com.portal.app.pc.smacc.SmaccPluginInfo;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.PortalContext;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.PipelineLoginParams;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.storage.JsaDBParameter;
import com.solution42.jsa.dblayer.storage.JsaDatabase;
import com.solution42.jsa.rightmanagement.JsaModuleRights;
import com.solution42.jsa.util.configuration.JsaConf;
import com.solution42.jsa.util.configuration.JsaConfFile;
import com.solution42.jsa.util.nls.JsaNLS;
import com.solution42.util.debug.JB1Exception;
import com.solution42.util.registry.Registry;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class serves as a portal command utility used to Import or Export
 * change set's.<br>
 * This utility has the following arguments.
 * <ol>
 * <li> - <b>x</b>	: Option to export a set of Change Set's to a export file
 *					  under directory 'export'
 * <li> - <b>i</b>  : Option to import change set's from a existing export file
 *					  under 'import'
 * <li> - <b>f</b>	: Forces the utility to perform the action requested
 * <li> - <b>v</b>	: Allows the output to be printed onto the console screen
 * </ol>
 */
public class LoadChangeSets
{
	/**
	 * File extension for all change set export data file.
	 */
	public static final String EXPORT_FILE_EXTENSION = ".exp";
	/**
	 * Option for Export Mode for command utility.
	 */
	public static final String EXPORT_OPTION = "x";
	/**
	 * Option for Import Mode for command utility.
	 */
	public static final String IMPORT_OPTION = "i";
	/**
	 * lets utility executes regardless of the database state.
	 */
	public static final String FORCE_OPTION = "-f";
	/**
	 * lets utility runs Verbose / Chatty
	 */
	public static final String VERBOSE_OPTION = "-v";
	/**
	 * Delimiter used for segregating data in export file.
	 */
	public static final String DATA_DELIMITER = "=";
	/**
	 * Any String instance matching this is considered as null object.
	 */
	public static final String NULL_STRING = "null";
	/**
	 * Specifies number of columns for representing each row in the first
	 * section of import data file.
	 */
	public static final int NUM_COLUMNS = 2;
	/**
	 * Relative Import directory in Pricing Center home folder
	 */
	public static final String IMPORT_DIR = "import";
	/**
	 * Relative Export directory in Pricing Center home folder
	 */
	public static final String EXPORT_DIR = "export";
	/**
	 * Once a export has been successfully we move the same under done
	 * directory.
	 */
	public static final String DONE = "done";
	/**
	 * Import log file to be loaded under import folder
	 */
	public static final String IMPORT_FILE = "import.log";
	/**
	 * Export log file to be loaded under export folder
	 */
	public static final String EXPORT_FILE = "export.log";
	/**
	 * Log file identifier.
	 */
	public static final String LOGGER_ID = "com.portal.app.pc.datamigration";
	/**
	 * Holds the value with which this command utility is ran.
	 */
	private static String sDataMigrationType;//Import or Export
	/**
	 * Signifies weather the command utility is ran verbose or not.<br>
	 * i.e TRUE if it ran with <b>'-v'</b> option set.
	 */
	private static boolean sVerboseOpted = false;
	/**
	 * Initialized from custom.properties file.
	 * This directory is used as global for Import and Export operations.
	 */
	private static String spricingCenterHome = null;
	/**
	 * Holds the value specified from the command line argument for import
	 * / export file name.
	 */
	private static String sDataMigrationFileName;

	/**
	 * Custom Properties to be initialized from which we get the 
	 * Pricing Center home folder and the database connection information
	 */
	private Properties mdefaultProps = new Properties();
	/**
	 * when the command utility id ran for import activity the following object is
	 * used to hold the change set information for processing.
	 * @see <a href="MigrationChangeSetData">
	 *		com.portal.app.pc.datamigration.MigrationChangeSetData</a>
	 */
	private ListTableModel mListTableModel = new ListTableModel();
	/**
	 * Database used for Persisting the data from import file.
	 */
	private JsaDatabase mDB = null;

	/**
	 * when the command utility id ran for Export activity the following maps are 
	 * used to hold the change set data loaded from database to be exported.
	 * 
	 * Key for both maps is the CHANGESET_ID; the values hold the audit list
	 * and the ChangeSet object respectively.
	 */
	private HashMap mChangeSetToAuditMap = new HashMap();
	private HashMap mChangeSetMap = new HashMap();

	/**
	 * To Support the logging service.
	 * @see java.util.logging.Logger
	 */
	private Logger mDataMigrationLogger = Logger.getLogger(LOGGER_ID);

	/**
	 * Holds the value for initial Log level set.
	 */
	private int mIntLogLevel = 1;
	/**
	 * Database login being used
	 */
	private String mDBLogin;
	/**
	 * Database password being used
	 */
	private String mDBPassword;
	/**
	 * Database connection string / instance being used.
	 */
	private String mDBAlias;
	/**
	 * Weather currently established connection in auto commit mode.
	 */
	private boolean mAutoCommit = false;
	/**
	 * Log file being used for log store.
	 */
	private File mLogFile = null;
	/**
	 * Absolute path of the log file.
	 */
	private String mDataMigrationLogFile;
	/**
	 * Details the essential connection stuff about Pipeline in which tool is connected to.
	 */
	private PortalContext portalContext;
	private SmaccPluginInfo plugin;

	private static Registry mReg = null;
	private static final String sConfFile = "jsaconf.properties";

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		LoadChangeSets loadChangeSets = null;
		int nExitStatus = 0;
		try {
			/**
			 * Instantiate the Data Migration Utility
			 */
			loadChangeSets = new LoadChangeSets();
			/**
			 * Initialize the Data Migration Utility before running it.
			 * <li> Load configuration file
			 * <li> Setup Log file (append, limit, count etc)
			 */
			loadChangeSets.init(args);
			if (sDataMigrationType.equals(EXPORT_OPTION)) {
				loadChangeSets.exportChangeSet();
			} else if(sDataMigrationType.equals(IMPORT_OPTION)) {
				loadChangeSets.importChangeSet();				
			} else {
				loadChangeSets.getLogger().log(Level.SEVERE,
						"Data Imgration option undefined.");
				throw new Exception ("Data Imgration option undefined.");
			}
		} catch (ImproperSyntaxException ise) {
			/**
			 * Print the syntax error before exiting.
			 */
			System.out.println(ise.toString());
		} catch (EBufException ebe) {
			System.out.println(ebe.toString());
			nExitStatus = 1;
		} catch (Exception e) {
			System.out.println(e.toString());
			nExitStatus = 1;
		} finally {
			/**
			 * Closes the database connection and try closing 
			 * the portal connection
			 */
			try {
				loadChangeSets.closeDatabaseConnection();
			} catch (Exception e) {
			}
			try {
				loadChangeSets.portalContext.close(true);
			} catch (Exception e) {
			}
		}
		System.exit(nExitStatus);
	}
	/**
	 * Use this method before every use of this class in Interactive mode.
	 */
	public void InitializeForWorkInInteractiveMode()
	{
		try {
			String[] nTempArgs =  new String[2];
			nTempArgs[0] = "-fx";
			nTempArgs[1] = "TEMP.exp";
			init(nTempArgs);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Use this method to close the connection made by this class in Interactive mode.
	 */
	public void finalizeForWorkInInteractiveMode()
	{
		try {
			this.closeDatabaseConnection();
		} catch (Exception e) {
		}
		finally{
			try {
				portalContext.close(true);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Retrieves the number of change sets ready to be exported.
	 * @return the count, or 0 if it could not be retrieved
	 */
	public int getChangeSetPresentForExportCount() {
		int nCount = 0;
		try {
			ArrayList changeSetList = ChangeSetUtils
							.getReadyToExportChangeSets();
			nCount = changeSetList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nCount;
	}
	/**
	 * Retrieves the change sets ready to be exported.
	 * @return ArrayList of change sets, or null if they could not be retrieved
	 */
	public ArrayList getChangeSetPresentForExport() {
		ArrayList arrChangeSets = null;
		try {
			arrChangeSets = ChangeSetUtils
							.getReadyToExportChangeSets();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrChangeSets;
	}
	
	/**
	 * Checks is the specified file to import under the folder 'import' 
	 * present.
	 * @param sImportFileName
	 * @return true if the file exists, otherwise false.
	 */
	public boolean doesImportFileExist(String sImportFileName)
	{
		boolean bFileExist = true;
		try {
			File importFile = new File(spricingCenterHome + File.separator
                    + IMPORT_DIR + File.separator + sImportFileName);
			
			if(importFile.exists()) {
				bFileExist = true;
			}
			else{
				bFileExist = false;
			}
		} catch (Exception e) {
			bFileExist = false;
			e.printStackTrace();
		}
		return bFileExist;
	}
	/**
	 * Initializes the Pricing Center home Directory.
	 * @throws Exception
	 */
	public void initalizePricingCenterHome() throws Exception
	{
		String propFilename = System.getProperty("custom.property.file");
		if (propFilename == null || propFilename.length() == 0) { 
			propFilename = "custom.properties"; 
		}
		InputStream is = propFilename.equals("custom.properties")
				? ClassLoader.getSystemResourceAsStream(propFilename) : new FileInputStream(propFilename);
		/**
		 * From the custom properties search for the PricingCenter Home
		 * directory.
		 */
		try {
			mdefaultProps.load(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		spricingCenterHome = mdefaultProps.getProperty("pricingcenter.home");
		if (spricingCenterHome == null) {
			throw new MissingResourceException(
					                   "Pricing Center Home not defined", 
					                   "custom.properties", 
					                   "pricingcenter.home");
		}
	}
	/**
	 * Method to show contents of expore file in console.
	 * @param sExportFileName export file name
	 */
	public void showExportFileContents(String sExportFileName)
	{
		FileInputStream fis = null;
		DataInputStream dis = null;

		try {
			fis = new FileInputStream(this.spricingCenterHome + File.separator
					                 + IMPORT_DIR + File.separator
					                 + sExportFileName);
			dis = new DataInputStream(fis);

			int numChangeSets = dis.readInt();
			System.out.println("The number of ChangeSets contained with in "
					+ sExportFileName + " :\t" + numChangeSets);

			int numPairs = dis.readInt();
			String changeType;
			ArrayList data = new ArrayList(NUM_COLUMNS);
			JsaBusinessObject jsaBO = null;

			System.out.println("------------------------------------------");
			System.out.println("----------ID-Name and Description---------");
			System.out.println("------------------------------------------");
			for (int i = 0; i < numChangeSets; i++) {
				String line = dis.readUTF();
				System.out.println(line);
				for (int j = 0; j < numPairs; j++) {
					String className = dis.readUTF();
					changeType = dis.readUTF();
					jsaBO = (JsaBusinessObject) Class.forName(className)
							                         .newInstance();
					jsaBO.readObject(dis);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * This method needs to be called prior to running of any tools 
	 * features.<br>
	 * Steps involved:-
	 * <ol>
	 * <li>Loads the configuration settings from custom.properties
	 * <li>Sets the log file info like:
	 *	<ol>
	 *	<li>how many log files to write
	 *	<li>size allocated to each log file
	 *	<li>and whether all files would be appended to existing files
	 *	</ol>
	 * <li>set the log levels
	 * <li>Connect to database using other initiator classes
	 * </ol>
	 * @param args
	 * @throws FileNotFoundException
	 * @throws MissingResourceException
	 * @throws Exception
	 * @see <a href="Validate command line arguments">
	 * 		LoadChangeSets.validateSyntax</a>
	 * @see <a href="Initializes the 'Pricing Center Home'">
	 * 		LoadChangeSets.initalizePricingCenterHome</a>
	 * @see <a href="Initializes the Logging service">
	 * 		LoadChangeSets.setupLogger</a>
	 * @see <a href="Creates and stores the Log message into file">
	 * 		LoadChangeSets.startLogging</a>
	 * @see <a href="Connects to the database">
	 * 		LoadChangeSets.createDatabaseConnection</a>
	 */
	protected void init(String[] args) throws FileNotFoundException,
			MissingResourceException, Exception {
		this.validateSyntax(args);
		try {
			this.initalizePricingCenterHome();
			createExportFolder();
			InputStream is = ClassLoader.getSystemResourceAsStream(sConfFile);
			this.mdefaultProps.load(is); // Read from the
			// jsaconf.properties under
			// Pricingcenter/classes
			setupLogger();
			startLogging();
			getLogger().log(
            Level.INFO,
            "Pricing Center Home defined is "
            + spricingCenterHome);
			this.createDatabaseConnection();
		} catch (FileNotFoundException fnfe) {
			getLogger().log(Level.SEVERE, fnfe.getMessage());
			getLogger().log(Level.SEVERE, fnfe.toString());
			throw fnfe;
		} catch (IOException ioe) {
			getLogger().log(Level.SEVERE, ioe.getMessage());
			getLogger().log(Level.SEVERE, ioe.toString());
			throw ioe;
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			throw e;
		} 
	}
	/**
	 * Prints out basic information about the message origin
	 * i.e import / export mode of operation.
	 */
	protected void startLogging() {
		if (sDataMigrationType.equals(EXPORT_OPTION)) {
			getLogger().log(
					Level.INFO,
					"\n\n\n--------Command Utility initiated for Exporting Data.--------\n");
		} else if (sDataMigrationType.equals(IMPORT_OPTION)) {
			getLogger().log(
					Level.INFO,
					"\n\n\n--------Command Utility initiated for Importing Data.--------\n");
		} else {
			getLogger().log(Level.INFO,
					                "\n\n\n--------Command Utility initiated for "
							              + "Unkown Data migration type.--------\n");
		}
	}
	/**
	 * Method called upon during the init process to connect to database
	 * and once connected through 'portal' would initilize all the JSA
	 * stuffs.
	 * @throws Exception
	 * @see <a href="Login params">loadDBLoginParams</a>
	 * @see <a href="Plugin">createPlugin</a>
	 * @see <a href="Global JSA">initJsa</a>
	 * @see <a href="NLS Initiation">initNLS</a>
	 * @see <a href="Database initialized">JsaGlobal.createDefaultDatabase</a>
	 * @see <a href="DBSession initialized">JsaGlobal.DEFAULT_DBSession</a>
	 * @see <a href="Pipeline Smacc Plugin initialized">plugin.initSmaccDB</a>
	 * @see <a href="Custom Property file reading">loadUserConfiguration</a>
	 * @see <a href="Configuration information">loadConfiguration</a>
	 * @see <a href="to get connection details from properties files">
	 * 		getConnectionFlist</a>
	 */
	protected void createDatabaseConnection() throws Exception {
		try {
			portalContext = new PortalContext();
			portalContext.open(this.getConnectionFlist());
			/**
			 * Initialize the configuration and nls files
			 */
			this.loadConfiguration();
			this.initNLS();
			this.loadUserConfiguration();
			this.initJsa();
			this.createPlugin();

			JsaGlobal.USE_DATA_MIGRATION = true;
			/**
			 * This will create JSADatabase using the JsaDBParameter
			 * initialized with multiple Database parameters.
			 */
			JsaGlobal.createDefaultDatabase(this.loadDBLoginParams(portalContext));
			/**
			 * Initialize database and JsaDBSession objects.
			 */
			mDB = JsaGlobal.DEFAULT_DB;
			JsaGlobal.DEFAULT_DBSESSION = new JsaDbSession();
			JsaGlobal.loginIntoDatabase(mDB, mDBLogin, mDBPassword);
			/**
			 * At this point connection to database is complete
			 */
			plugin.initSmaccDB();
			getLogger().log(Level.INFO, "Able to login into Database.");
			verboseOutput("Able to login into Database.");
		} catch (Exception e) {
			verboseOutput("Unable to login into Database. Please refer the " +
					           "log file for more details. ");
			getLogger().log(Level.SEVERE, "Unable to login into Database.");
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			throw e;
		}
	}
	/**
	 * This method loads the JSA configuration file into the global
	 * registry.
	 */
	private void loadConfiguration() {
		JsaGlobal.CONFIGNAME = sConfFile;
		// init config file

		try {
			InputStream is = ClassLoader.getSystemResourceAsStream(sConfFile);
			mReg = Registry.loadFromStream(3,
					new BufferedReader(new InputStreamReader(is)),
					JsaGlobal.CONFIGNAME, false);
			
			JsaGlobal.CONFIG = mReg;
		} catch (JB1Exception eConf) {
			verboseOutput("Configuration file not found. Please refer the " +
					           "log file for more details. ");
			getLogger().log(Level.SEVERE, "Configuration file not found...",
					             eConf);
			throw new RuntimeException("Smacc init failure");
		}
	}
	/**
	 * Initialization of JSA NLS
	 */
	private void initNLS() {
		try {
			JsaNLS.setLanguageCode(java.util.Locale.getDefault().getLanguage());
			JsaNLS.setCountryCode(java.util.Locale.getDefault().getCountry());
			JsaNLS.initNLS();

		} catch (Exception e) {
			verboseOutput("JsaApplication: main(): error initializing NLS. " 
					           + "Please refer the log file for more details. ");
			getLogger().log(Level.SEVERE, 
					             "JsaApplication: main(): error initializing NLS.",
					             e);
			throw new RuntimeException("Smacc init failure");
		}
	}
	/**
	 * Loads the user configuration info from file when the configuration
	 * location is set to file.
	 */
	private void loadUserConfiguration() {

		JsaConf userConf = new JsaConf();
		try {
			if (mReg.getStringValue("user.conf.location").equalsIgnoreCase(
					"file")) {
				String configName = mReg.getStringValue("user.conf.file");
				userConf = new JsaConfFile(configName);
				try {
					userConf.loadData();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			StringBuffer sBuf = new StringBuffer(
					"Unable to load user configuration info...");
			sBuf.append(System.getProperty("line.separator"));
			sBuf.append(JsaGlobal.CONFIGNAME);
			sBuf.append(": ");
			sBuf.append(e.getMessage());
			String msgStr = sBuf.toString();
			verboseOutput(msgStr);
			getLogger().log(Level.WARNING, msgStr);
		}
		JsaGlobal.USERCONF = userConf;
	}
	/**
	 * Initilizes the JSA Session and Rights Management
	 */
	private void initJsa() {

		JsaGlobal.MODULERIGHTS = new JsaModuleRights();
		JsaGlobal.DEFAULT_DBSESSION = new JsaDbSession();
	}
	/**
	 * Creates the SMACC PIPELINE plugin which is used to
	 * define the common entity which are used by the tool
	 * for import / export activity.
	 */
	private void createPlugin() {
		try {
			plugin = new SmaccPluginInfo();
			JsaGlobal.registerProduct(plugin);
		} catch (Exception e) {
			verboseOutput("Problem creating pipeline plug-in. Please refer " +
					           "the log file for more details. ");
			getLogger().log(Level.SEVERE, "Problem creating pipeline plug-in.",
					             e);
			throw new RuntimeException("Smacc init failure");
		}
	}
	/**
	 * Method to explicitly close a database connection
	 */
	protected void closeDatabaseConnection() {
		JsaGlobal.closeDefaultConnection();
	}
	/**
	 * Retrieves the connection parameters from the Properties files
	 * based on the DataMigrationType.
	 * @return Flist
	 * @throws Exception
	 */
	protected FList getConnectionFlist() throws Exception {
		String host = null;
		String port = null;
		try {
			/**
			 * Based on the DataMigrationType (import or export) the 
			 * connection information is read from custome.properties file.
			 */
			if (sDataMigrationType.equals(EXPORT_OPTION)) {
				host = this.mdefaultProps
						.getProperty("pipeline.datamigration.utility.export."
								+ "environment.host");
				port = this.mdefaultProps
						.getProperty("pipeline.datamigration.utility.export."
								+ "environment.port");
			} else if (sDataMigrationType.equals(IMPORT_OPTION)) {
				host = this.mdefaultProps
						.getProperty("pipeline.datamigration.utility.import."
								+ "environment.host");
				port = this.mdefaultProps
						.getProperty("pipeline.datamigration.utility.import."
								+ "environment.port");
			}
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			if (sDataMigrationType.equals(EXPORT_OPTION)) {
				verboseOutput("Unable to read export environment details.");
				getLogger().log(Level.SEVERE,
						             "Unable to read export environment details.");
				throw e;
			} else if (sDataMigrationType.equals(IMPORT_OPTION)) {
				verboseOutput("Unable to read import environment details.");
				getLogger().log(Level.SEVERE,
						             "Unable to read import environment details.");
				throw e;
			}
		}
		verboseOutput("Connecting to host " + host + " on port# " + port);
		getLogger().log(Level.INFO,
				             "Connecting to " + host + " on port# " + port);
		StringBuffer sBuf = new StringBuffer(
				"0 PIN_FLD_POID           POID [0] 0.0.0.1 /service/pcm_client "
						+ "0 0 \n");
		sBuf.append("0 PIN_FLD_TYPE           ENUM [0] 1 \n");
		sBuf.append("0 PIN_FLD_LOGIN          STR  [0] \""
				+ mdefaultProps.getProperty("pipeline.datamigration.utility.login", "root.0.0.0.1") + "\" \n");
		sBuf.append("0 PIN_FLD_PASSWD_CLEAR   STR  [0] \""
				+ mdefaultProps.getProperty("pipeline.datamigration.utility.password", "password") + "\" \n");
		sBuf.append("0 PIN_FLD_CM_PTRS       ARRAY [0] allocated 1, used 1 \n");
		sBuf.append("1\tPIN_FLD_CM_PTR         STR [0] \"ip ");
		sBuf.append(host);
		sBuf.append(" ");
		sBuf.append(port);
		sBuf.append("\"");
		return FList.createFromString(sBuf.toString());
	}
	/**
	 * Initial log setup based on import and export mode of operation.
	 * @throws Exception
	 * @see <a href="Log File limit">LoadChangeSets.getLogFileLimit</a>
	 * @see <a href="Log File count">LoadChangeSets.getCountOfLogFile</a>
	 * @see <a href="Log File append">LoadChangeSets.isLogFileInAppendMode</a>
	 * @see <a href="Log Level">LoadChangeSets.getPrefferedLogLevel</a>
	 */
	protected void setupLogger() throws Exception {
		try {
			if (sDataMigrationType.equals(EXPORT_OPTION)) {
				this.mLogFile = new File(this.spricingCenterHome
						+ File.separator + EXPORT_DIR, EXPORT_FILE);
			} else if (sDataMigrationType.equals(IMPORT_OPTION)) {
				this.mLogFile = new File(this.spricingCenterHome
						+ File.separator + IMPORT_DIR, IMPORT_FILE);
			}
			this.mDataMigrationLogFile = this.mLogFile.getAbsolutePath();

			mDataMigrationLogger.setLevel(Level.ALL);
			mDataMigrationLogger.setUseParentHandlers(false);
			// create a new log file with the following
			// "file limit" and "number of files which would be created"
			FileHandler fileHandler = new FileHandler(
					mDataMigrationLogFile + "", this.getLogFileLimit(),
					this.getCountOfLogFile(), this.isLogFileInAppendMode());
			// create a simpler format of message instead XML format
			fileHandler.setFormatter(new SimpleFormatter());
			mDataMigrationLogger.addHandler(fileHandler);

			mDataMigrationLogger.setLevel(this.getPrefferedLogLevel());
		} catch (FileNotFoundException fnfe) {
			getLogger().log(Level.SEVERE, fnfe.getMessage());
			getLogger().log(Level.SEVERE, fnfe.toString());
			throw fnfe;
		} catch (Exception e) {
			String sMessage = "";
			File fDirectory = new File(this.spricingCenterHome + File.separator
					+ IMPORT_DIR);
			if (!fDirectory.exists()) {
				sMessage = "Import directory \"" + fDirectory.getAbsolutePath()
						+ "\" doesn't exists";
			} else {
				sMessage = e.getMessage();
			}
			verboseOutput(sMessage);
			getLogger().log(Level.SEVERE, sMessage);
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			throw e;
		}
	}

	/**
	 * Gets the Log file size (bytes) from the custom properties file.
	 * If unable to do so, by default 100000 bytes as log file size.
	 * @return Maximum size of Log file
	 */
	protected int getLogFileLimit() {
		int nLogFileLimit = 100000;
		try {
			// relying on a default value of 100000 when the value from
			// custom.properties is not proper.
			nLogFileLimit = Integer.parseInt(this.mdefaultProps
					.getProperty("pipeline.datamigration.log.limit"));
			if (nLogFileLimit < 100) {
				nLogFileLimit = 100000;
			}
		} catch (Exception e) {
			nLogFileLimit = 100000;
		}
		return nLogFileLimit;
	}
	/**
	 * Gets the Log file count from the custom properties file.
	 * If unable to do so, by default 100 files.
	 * @return count for Log file
	 */
	protected int getCountOfLogFile() {
		int nLogFileCount = 100;

		try {
			// relying on a default value of 100 when the value from
			// custom.properties is not proper.
			nLogFileCount = Integer.parseInt(this.mdefaultProps
					.getProperty("pipeline.datamigration.log.count"));
			if (nLogFileCount > 10000) {
				nLogFileCount = 10000;
			} else if (nLogFileCount < 1) {
				nLogFileCount = 100;
			}
		} catch (Exception e) {
			nLogFileCount = 100;
		}
		return nLogFileCount;
	}
	/**
	 * Weather the Log messages to be appended or replaced with existing 
	 * messages.
	 * @return true to append, false to over write
	 */
	protected boolean isLogFileInAppendMode() {
		boolean bAppendMode = false;

		try {
			String sAppendMode = this.mdefaultProps
					.getProperty("pipeline.datamigration.log.append");
			bAppendMode = (new Boolean(sAppendMode)).booleanValue();
		} catch (Exception e) {
			bAppendMode = true;
		}
		return bAppendMode;
	}
	/**
	 * Set the log level. Based on the log level format of the 
	 * exception messages in the log file is decided.
	 * If unable to get it, by default the log level would be 
	 * SEVERE.
	 * @return the level to log at
	 */
	protected Level getPrefferedLogLevel() {
		int nLogLevel = 3;
		Level logLevel=null;

		try {
			String sLogLevel = this.mdefaultProps
					.getProperty("pipeline.datamigration.utility.log.level");
			nLogLevel = Integer.parseInt(sLogLevel);

			switch (nLogLevel) {
			case 1:
				logLevel = Level.SEVERE;
				this.mIntLogLevel = 1;
				break;
			case 2:
				logLevel = Level.WARNING;
				this.mIntLogLevel = 2;
				break;
			case 3:
				logLevel = Level.INFO;
				this.mIntLogLevel = 3;
				break;
			default:
				logLevel = Level.INFO;
				this.mIntLogLevel = 3;
			}
			getLogger().log(Level.INFO,
					             "Setting the Log Level to " + nLogLevel);
			verboseOutput("Setting the Log Level to " + nLogLevel);
		} catch (Exception e) {
			logLevel = Level.SEVERE;
			this.mIntLogLevel = 3;
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			getLogger().log(
					Level.SEVERE,
					"As there was an error in setting the Log Level, "
							+ "By default the Log Level set to 1.");
		}
		return logLevel;
	}
	/**
	 * Gets the logger instance to be used for this tool execution
	 * @return instance of the Logger for a particular log file
	 */
	protected Logger getLogger() {
		return this.mDataMigrationLogger;
	}
	/**
	 * Validates the command line syntax of input parameters.<br>The only
	 * possible ones are listed below:-
	 * <ol>
	 * <li><b>x</b>	: denotes export operation
	 * <li><b>i</b>	: denotes import operation
	 * <li><b>f</b>	: denotes that the exports forced
	 * <li><b>v</b>	: denotes verbose mode
	 * <li>ending for export data file <b>.exp</b>
	 * </ol>
	 * @param argv
	 * @return true when all options are valid
	 * @throws Exception ImproperSyntaxException when the syntax is invalid
	 */
	protected boolean validateSyntax(String[] argv) throws Exception {
		boolean bOptionExists = true;
		// less than only mandatory options supplied
		if (argv.length < 2) {
			throw new ImproperSyntaxException();
		} else if (argv.length == 2 && !argv[0].startsWith(FORCE_OPTION)) {
			// with two arguments the first one must carry the force option
			throw new ImproperSyntaxException();
		} else if (argv.length == 2) {
			if (!argv[0].startsWith(EXPORT_OPTION, 2)
					&& !argv[0].startsWith(IMPORT_OPTION, 2)) {
				throw new ImproperSyntaxException();
			} else if (argv[0].startsWith(EXPORT_OPTION, 2)) {
				sDataMigrationType = EXPORT_OPTION;
			} else if (argv[0].startsWith(IMPORT_OPTION, 2)) {
				sDataMigrationType = IMPORT_OPTION;
			}
		}
		/**
		 * if the required option not exists
		 */
		if (argv.length == 2
				&& !argv[1].startsWith(EXPORT_FILE_EXTENSION,
						argv[1].indexOf("."))) {
			throw new ImproperSyntaxException();
		} else if (argv.length == 2
				&& argv[1].startsWith(EXPORT_FILE_EXTENSION,
						argv[1].indexOf("."))) {// Means '.exp' exists
			sDataMigrationFileName = argv[1];
		}
		/**
		 * when all the options + 1 argument supplied then
		 */
		if (argv.length == 3 && !argv[0].equals(VERBOSE_OPTION)
				&& !argv[1].equals(VERBOSE_OPTION)) {
			throw new ImproperSyntaxException();
		} else if (argv.length == 3
				&& (argv[0].equals(VERBOSE_OPTION) || argv[1]
						.equals(VERBOSE_OPTION))) {
			sVerboseOpted = true;
		} else {
			sVerboseOpted = false;
		}
		if (argv.length == 3 && !argv[0].startsWith(FORCE_OPTION)
				&& !argv[1].startsWith(FORCE_OPTION)) {
			throw new ImproperSyntaxException();
		}
		if (argv.length == 3
				&& !argv[2].startsWith(EXPORT_FILE_EXTENSION,
						argv[2].indexOf("."))) {
			throw new ImproperSyntaxException();// No '.exp' exists
		} else if (argv.length == 3
				&& argv[2].startsWith(EXPORT_FILE_EXTENSION,
						argv[2].indexOf("."))) {
			sDataMigrationFileName = argv[2];
		}
		if (argv.length == 3 && argv[0].length() == 3) {
			if (argv[0].startsWith(FORCE_OPTION)
					&& (argv[0].startsWith(EXPORT_OPTION, 2) || argv[0]
							.startsWith(IMPORT_OPTION, 2))) {
				if (argv[0].startsWith(EXPORT_OPTION, 2)) {
					sDataMigrationType = EXPORT_OPTION;
				} else if (argv[0].startsWith(IMPORT_OPTION, 2)) {
					sDataMigrationType = IMPORT_OPTION;
				}
			} else {
				throw new ImproperSyntaxException();
			}
		} else if (argv.length == 3 && argv[1].length() == 3) {
			if (argv[1].startsWith(FORCE_OPTION)
					&& (argv[1].startsWith(EXPORT_OPTION, 2) || argv[1]
							.startsWith(IMPORT_OPTION, 2))) {
				if (argv[1].startsWith(EXPORT_OPTION, 2)) {
					sDataMigrationType = EXPORT_OPTION;
				} else if (argv[1].startsWith(IMPORT_OPTION, 2)) {
					sDataMigrationType = IMPORT_OPTION;
				}
			} else {
				throw new ImproperSyntaxException();
			}
		}
		return bOptionExists;
	}
	/**
	 * This method decides weather the messages are to be verbosed on the console.
	 * @param sMessage
	 */
	protected void verboseOutput(String sMessage) {
		if (sVerboseOpted) {
			System.out.println(sMessage);
		}
	}
	/**
	 * marks the start of Transaction, this should be called before performing any 
	 * Change Set's business objects persist event.
	 * @see <a href="CommitTransaction">commitTransaction</a>
	 * @see <a href="RollbackTransaction">rollbackTransaction</a>
	 */
	protected void startTransaction() {
		try {
			mAutoCommit = JsaGlobal.DEFAULT_DB.getAutoCommit();
			JsaGlobal.DEFAULT_DB.setAutoCommit(false);
			JsaGlobal.DEFAULT_DB.startTransaction();
		} catch (JsaDBException jde) {
			SQLException sqle = jde.getSqlException();

			getLogger().log(Level.SEVERE, jde.getMessage());
			getLogger().log(Level.SEVERE, sqle.getMessage());
			getLogger().log(Level.SEVERE, jde.generateMoreInfo());

			getLogger().log(Level.SEVERE, jde.toString());
			getLogger().log(Level.SEVERE, sqle.toString());
			throw new RuntimeException(jde);
		}
	}
	/**
	 * marks the committing of Transaction and restores the previous
	 * auto commit mode.
	 * 
	 */
	protected void commitTransaction() {
		try {
			JsaGlobal.DEFAULT_DB.commitTransaction();
		} catch (JsaDBException jde) {
			SQLException sqle = jde.getSqlException();

			getLogger().log(Level.SEVERE, jde.getMessage());
			getLogger().log(Level.SEVERE, sqle.getMessage());
			getLogger().log(Level.SEVERE, jde.generateMoreInfo());

			getLogger().log(Level.SEVERE, sqle.toString());
			getLogger().log(Level.SEVERE, jde.toString());
			throw new RuntimeException(jde);
		}finally{
			try {
				JsaGlobal.DEFAULT_DB.setAutoCommit(mAutoCommit);
			} catch (Exception e2) {
			}
		}
	}
	/**
	 * marks the rolling back of Transaction and restores the previous
	 * auto commit mode.
	 * 
	 */
	protected void rollBackTransaction() {
		try {
			JsaGlobal.DEFAULT_DB.rollbackTransaction();
		} catch (JsaDBException jde) {
			SQLException sqle = jde.getSqlException();

			getLogger().log(Level.SEVERE, jde.getMessage());
			getLogger().log(Level.SEVERE, sqle.getMessage());
			getLogger().log(Level.SEVERE, jde.generateMoreInfo());

			getLogger().log(Level.SEVERE, jde.toString());
			getLogger().log(Level.SEVERE, sqle.toString());
		} finally {
			try {
				JsaGlobal.DEFAULT_DB.setAutoCommit(mAutoCommit);
			} catch (Exception e2) {
			}
		}
	}
	/**
	 * Method to create 'export' folder under every PricingCenter_Home
	 * directory.
	 */
	private void createExportFolder()
	{
		try {
			File fTempDirectory = new File(new File(spricingCenterHome),
					                       EXPORT_DIR);
			if (!fTempDirectory.exists()) {
				fTempDirectory.mkdir();
			}
		} catch (Exception e) {
			verboseOutput("Unable to create '"+EXPORT_DIR+"' folder under "
					           + "Pricing center home.");
			verboseOutput("Please refer the log file for more details.");
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
		}
	}
	/**
	 * Exports the change sets ready to be exported to the export file,
	 * marks them as exported and moves the file to the 'done' folder.
	 * @return true if change sets were exported, otherwise false
	 * @throws EBufException
	 * @throws Exception
	 */
	private boolean exportChangeSet() throws EBufException, Exception {
		int nCount = 0;
		boolean bFlag = true;
		// Get the Exported file as a file instance
		File fExpFile = new File(
				this.spricingCenterHome + File.separator + EXPORT_DIR
						+ File.separator + this.sDataMigrationFileName);
		getLogger().log(Level.INFO, "Starting to export changeset...");
		// Gets the change sets to be exported from Data base
		ArrayList arrChangeSets = ChangeSetUtils.getReadyToExportChangeSets();
		nCount = arrChangeSets.size();
		for (int i = 0; nCount > i; i++) {
			ChangeSet changeSet = ((ChangeSet) arrChangeSets.get(i));
			// Load the change set to a temporary map to be written to the
			// Export file.
			verboseOutput("Loading ChangeSet:\t" + changeSet);
			getLogger().log(Level.INFO, "Loading ChangeSet:\t" + changeSet);
			ArrayList arrAuditList = ChangeSetUtils.queryAuditObjects(
							changeSet,
							" order by ifw_csaudit.changetype, ifw_csaudit.csauditid");
			// If none of the diff element's of the Change Set model
			// have changed, the audit list will be empty. If so, the
			// export stops here without writing anything.
			if (arrAuditList.size() == 0) {
				getLogger().log(
						Level.WARNING,
						"auditList object size is zero, hence returning.");
				return false;
			}
			this.mChangeSetMap.put(changeSet.getChangesetidColumn(), changeSet);
			this.mChangeSetToAuditMap.put(changeSet.getChangesetidColumn(),
					arrAuditList);
		}
		if (arrChangeSets.size() > 0) {
			verboseOutput("The number of ChangeSets contained with in "
					+ this.sDataMigrationFileName + " :\t"
					+ arrChangeSets.size());
			getLogger().log(
					Level.INFO,
					"The number of ChangeSets contained with in "
							+ this.sDataMigrationFileName + " :\t"
							+ arrChangeSets.size());
			// Writes the export file
			try {
				ChangeSetUtils.writeOutExportData(fExpFile,
						this.mChangeSetMap, this.mChangeSetToAuditMap);
				getLogger().log(Level.INFO, "Writing ChangeSet to file :\t");
				getLogger()
						.log(Level.INFO,
								"Start changing the state of the change set from "
										+ "readyToExport to Exported state...");
				verboseOutput("Start changing the state of the change set from "
						+ "readyToExport to Exported state...");
				// update the state of ChangeSet in database from
				// readyToExport to Exported
				this.updateChangeSetState();
				getLogger().log(Level.INFO,
						"Completed changing the state of the change set.");
				verboseOutput("Completed changing the state of the change set.");
				verboseOutput("Start moving the exported file to '" + DONE
						                                               + "' folder...");
				getLogger().log(Level.INFO,
						"Start moving the exported file to '" + DONE
								+ "' folder...");
				// moves the file to done
				this.moveExportedFileToDone(fExpFile);
				verboseOutput("Finished moving the exported file to '" + DONE
						+ "' folder.");
				getLogger().log(Level.INFO,
						"Finished moving the exported file to '" + DONE
								+ "' folder.");
				verboseOutput("Completed export activity.");
				getLogger().log(Level.INFO, "Completed export activity.");
			} catch (JsaDBException jde) {
				bFlag = false;
				verboseOutput("Exporting the change set was unsuccessful to "
						                  + sDataMigrationFileName);
				verboseOutput("Please refer the log file for more details.");

				SQLException sqle = jde.getSqlException();

				getLogger().log(Level.SEVERE, jde.getMessage());
				getLogger().log(Level.SEVERE, sqle.getMessage());
				getLogger().log(Level.SEVERE, jde.generateMoreInfo());

				getLogger().log(Level.SEVERE, jde.toString());
				getLogger().log(Level.SEVERE, sqle.toString());
				throw jde;
			} catch (NullPointerException npe) {
				bFlag = false;
				getLogger().log(Level.WARNING, npe.getMessage());
				throw npe;
			} catch (Exception e) {
				verboseOutput("Exporting the change set was unsuccessful to "
						+ this.sDataMigrationFileName);
				verboseOutput("Please refer the log file for more details.");
				getLogger()
						.log(Level.SEVERE,
								"Exporting the change set was unsuccessful to "
										+ this.sDataMigrationFileName);
				bFlag = false;
				getLogger().log(Level.SEVERE, e.getMessage());
				getLogger().log(Level.SEVERE, e.toString());
				throw e;
			}
		} else {
			getLogger()
					.log(Level.INFO,
							"NO change set's were found with state as readyToExport. "
									+ "Nothing to export to " + this.sDataMigrationFileName);
			verboseOutput("NO change set's were found with state as readyToExport. "
					+ "Nothing to export to " + this.sDataMigrationFileName);
			bFlag = false;
		}
		return bFlag;
	}

	private void moveExportedFileToDone(File expFile) {
		File tempDirectory = null;
		String sExportDir = spricingCenterHome + File.separator + EXPORT_DIR;

		try {
			tempDirectory = new File(new File(sExportDir),
					DONE);
			if (!tempDirectory.mkdir() && !tempDirectory.exists()) {
				verboseOutput("Unable to create the \""+DONE+"\" directory under " + sExportDir);
				getLogger().log(Level.SEVERE, "Unable to create the \""+DONE+"\" directory under " + sExportDir);
			} else {
				File fDestination = new File(tempDirectory, sDataMigrationFileName);
				expFile.renameTo(fDestination);
			}
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
		}

	}

	private void updateChangeSetState() throws JsaDBException {
		for (Integer intChSetID : (Set<Integer>) this.mChangeSetMap.keySet()) {
			ChangeSet changeSet = (ChangeSet) this.mChangeSetMap.get(intChSetID);
			try {
				ChangeSet tempCS = (ChangeSet) JsaGlobal.DEFAULT_DBSESSION
						                                .getPersistenceManager().reloadBO(changeSet);
				tempCS.setStateColumn("EXPORTED");
				JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
						      .update(tempCS, this.mDBAlias);
			} catch (JsaDBException jde) {
				getLogger().log(Level.SEVERE, "Rolling back transaction.");
				rollBackTransaction();
				SQLException sqle = jde.getSqlException();

				getLogger().log(Level.SEVERE, jde.getMessage());
				getLogger().log(Level.SEVERE, sqle.getMessage());
				getLogger().log(Level.SEVERE, jde.generateMoreInfo());

				getLogger().log(Level.SEVERE, jde.toString());
				getLogger().log(Level.SEVERE, sqle.toString());
				throw jde;
			} catch (NullPointerException npe) {
				getLogger().log(Level.WARNING, npe.getMessage());
				throw npe;
			}
		}
		getLogger().log(Level.INFO, "Commiting the exported transaction.");
		commitTransaction();
	}

	private boolean importChangeSet() throws EBufException, Exception {
		boolean bResult = true;
		getLogger().log(Level.INFO, "Starting to import changeset");
		verboseOutput("Starting to import changeset");
		FileInputStream fis = null;
		DataInputStream dis = null;

		try {
			// Reading data from the import directory
			fis = new FileInputStream(this.spricingCenterHome + File.separator
					                        + IMPORT_DIR + File.separator
					                    	  + this.sDataMigrationFileName);
			dis = new DataInputStream(fis);

			int nNumChangeSets = dis.readInt();
			verboseOutput("The number of ChangeSets contained with in "
					+ this.sDataMigrationFileName + " :\t" + nNumChangeSets);
			getLogger().log(
					Level.INFO,
					"The number of ChangeSets contained with in "
							+ this.sDataMigrationFileName + " :\t"
							+ nNumChangeSets);
			int nNumPairs = dis.readInt();
			String strChangeType;
			ArrayList data = null;
			JsaBusinessObject jsaBO = null;

			ArrayList listLine = new ArrayList(nNumChangeSets);

			StringTokenizer sToken = null;
			ArrayList arrDBAO = null;

			String line = null;
			String className = null;

			for (int i = 0; i < nNumChangeSets; i++) {
				data = new ArrayList(NUM_COLUMNS);
				line = dis.readUTF();
				sToken = new StringTokenizer(line, DATA_DELIMITER);
				while (sToken.hasMoreTokens() && data.size() < NUM_COLUMNS) {
					String strGOT = sToken.nextToken();
					if (strGOT.equals(NULL_STRING)) {
						data.add("");
					} else {
						data.add(strGOT);
					}
				}
				arrDBAO = new ArrayList(nNumPairs);

				for (int j = 0; j < nNumPairs; j++) {
					className = dis.readUTF();
					strChangeType = dis.readUTF();
					jsaBO = (JsaBusinessObject) Class.forName(className)
							                         .newInstance();
					jsaBO.readObject(dis);
					// Store the ChangeType and the correspnding BO in the
					// MigrationChangeSetData
					// object in int the ArrayList of DB AO's
					arrDBAO.add(new MigrationChangeSetData(strChangeType, jsaBO));
				}
				// Store the ArrayList of AO's in the ArrayList of data
				data.add(arrDBAO);
				// Store the ArrayList of data in the listLine
				listLine.add(data);
			}
			mListTableModel.addRowBatch(listLine);

			bResult = this.performImportAction(mListTableModel);
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, e.getMessage());
			getLogger().log(Level.SEVERE, e.toString());
			verboseOutput("Importing the change set was unsuccessful from "
					+ sDataMigrationFileName);
			verboseOutput("Please refer the log file for more details.");
			getLogger().log(Level.SEVERE,
					"Importing the change set was unsuccessful from "
							+ sDataMigrationFileName);
			throw e;
		} finally {
			try {
				dis.close();
				fis.close();
			} catch (Exception e) {
				getLogger().log(Level.SEVERE, e.getMessage());
				getLogger().log(Level.SEVERE, e.toString());
			}
		}
		verboseOutput("Completed importing process.");
		getLogger().log(Level.INFO, "Completed importing process.");
		return bResult;
	}

	private boolean performImportAction(ListTableModel aListTableModel) throws Exception {
		boolean bFlag = true;
		ArrayList columnData = null;
		String strFrom = null;
		int nRowCount = aListTableModel.getRowCount();

		for (int i = 0; i < nRowCount; i++) {
			columnData = (ArrayList) mListTableModel.getValueAt(i, 2);
			strFrom = (String) mListTableModel.getValueAt(i, 0);// changesetid
			verboseOutput("Importing Change Set :\t" + strFrom);
			getLogger().log(Level.INFO, "Importing Change Set :\t" + strFrom);
			this.processChangeSet(columnData);
		}
		return bFlag;
	}

	private void processChangeSet(ArrayList arrParia) throws Exception {
		MigrationChangeSetData arrListData = null;
		int nPariaSize = arrParia.size();

		ArrayList arrListCreate = new ArrayList();
		ArrayList arrListUpdate = new ArrayList();
		ArrayList arrListDelete = new ArrayList();
		String strChangeType = null;

		JsaBusinessObject jsaBO = null;

		for (int i = 0; i < nPariaSize; i++) {
			arrListData = (MigrationChangeSetData) arrParia.get(i);
			strChangeType = arrListData.getChangeType();
			jsaBO = arrListData.getBO();
			if (strChangeType.equals("A")) {
				arrListCreate.add(jsaBO);
			} else if (strChangeType.equals("C")) {
				arrListUpdate.add(jsaBO);
			} else if (strChangeType.equals("D")) {
				arrListDelete.add(jsaBO);
			}
		}
		this.startTransaction();
		try {
		if (!this.processBusinessObjects("A",
				arrListCreate)) {
			this.rollBackTransaction();
		}
		if (!this.processBusinessObjects("C",
				arrListUpdate)) {
			this.rollBackTransaction();
		}
		if (!this.processBusinessObjects("D",
				arrListDelete)) {
			this.rollBackTransaction();
		}
		} catch (Exception e) {
			this.rollBackTransaction();
			throw e;
		}
		this.commitTransaction();
	}

	private boolean processBusinessObjects(String strChangeType,
			ArrayList arrList) throws Exception {
		boolean bResult = true;
		int nStatement = 0;
		JsaBusinessObject jsaBO = null;
		Iterator boList = arrList.iterator();

		if (strChangeType.equals("A")) {
			nStatement = 1;
		} else if (strChangeType.equals("D")) {
			nStatement = 2;
		} else if (strChangeType.equals("C")) {
			nStatement = 3;
		}
		while (boList.hasNext()) {
			jsaBO = (JsaBusinessObject) boList.next();
			try {
				switch (nStatement) {
				case 1:
					JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
							.insert(jsaBO, this.mDBAlias, true);
					break;
				case 2:
					JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().delete(jsaBO);
					break;
				case 3:
					CSUtil.setIgnorePostRecVersionUpdate(true);
					try {
						JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().update(jsaBO);
					} finally {
						CSUtil.setIgnorePostRecVersionUpdate(false);
					}
					break;
				default:
				}
			} catch (JsaDBException jde) {
				bResult = false;
				SQLException sqle = jde.getSqlException();

				getLogger().log(Level.SEVERE, jde.getMessage());
				getLogger().log(Level.SEVERE, sqle.getMessage());
				getLogger().log(Level.SEVERE, jde.generateMoreInfo());

				getLogger().log(Level.SEVERE, sqle.toString());
				getLogger().log(Level.SEVERE, jde.toString());
				throw jde;
			} catch (NullPointerException npe) {
				bResult = false;
				getLogger().log(Level.WARNING, npe.getMessage());
				throw npe;
			} catch (Exception e) {
				bResult = false;
				getLogger().log(Level.SEVERE, e.getMessage());
				getLogger().log(Level.SEVERE, e.toString());
				throw e;
			}
		}
		return bResult;
	}

	private JsaDBParameter loadDBLoginParams(PortalContext p)
	{
		getLogger().log(Level.INFO,
				"Gets the log-in database parameters from PortalContext.");

		JsaDBParameter params = null;
		PipelineLoginParams pParams = PipelineLoginParams.loadInstance(p);

		if (pParams != null) {
			params = new JsaDBParameter();
			this.mDBLogin = pParams.getUser();
			this.mDBAlias = pParams.getHost();
			this.mDBPassword = pParams.getPassword();
			params.putParameter("alias", mDBAlias);
			params.putParameter("host", pParams.getHost());
			params.putParameter("port", Integer.toString(pParams
					.getPort()));
			params.putParameter("login", mDBLogin);
			params.putParameter("password", mDBPassword);
			params.putParameter("instance", pParams.getDbInstance());

			String dbDriver = pParams.getDbDriver();
			String JSA_DRIVER_CLASS = this.mdefaultProps
					.getProperty("system.database.driver." + dbDriver
							+ ".JSADriverClass");
			String DRIVER_CLASS = this.mdefaultProps
					.getProperty("system.database.driver." + dbDriver
							+ ".DriverClass");
			String URL = this.mdefaultProps
					.getProperty("system.database.driver." + dbDriver
							+ ".URL");

			params.putParameter("driverConfiguration", JSA_DRIVER_CLASS);
			params.putParameter("JSADriverClass", JSA_DRIVER_CLASS);
			params.putParameter("DriverClass", DRIVER_CLASS);
			params.putParameter("URL", URL);

			if (mIntLogLevel <= 3) {
				StringBuffer sBuf = new StringBuffer();
				getLogger()
						.log(Level.INFO,
								"Create and populate a JsaDBParameter from PipelineLoginParams.");
				sBuf.append("\nJsaDBParameter.ALIAS\t:\t");
				sBuf.append(this.mDBAlias);
				sBuf.append("\nJsaDBParameter.HOST\t:\t");
				sBuf.append(this.mDBAlias);
				sBuf.append("\nJsaDBParameter.PORT\t:\t");
				sBuf.append(pParams.getPort());
				sBuf.append("\nJsaDBParameter.INSTANCE\t:\t");
				sBuf.append(pParams.getDbInstance());
				sBuf.append("\nJsaDBParameter.DRIVER\t:\t");
				sBuf.append(JSA_DRIVER_CLASS);
				sBuf.append("\nJsaDBParameter.JSA_DRIVER_CLASS\t:\t");
				sBuf.append(JSA_DRIVER_CLASS);
				sBuf.append("\nJsaDBParameter.DRIVER_CLASS\t:\t");
				sBuf.append(DRIVER_CLASS);
				sBuf.append("\nJsaDBParameter.URL\t:\t");
				sBuf.append(URL);
				getLogger().log(Level.INFO, sBuf.toString());
			}
		}
		return params;

	}

}
