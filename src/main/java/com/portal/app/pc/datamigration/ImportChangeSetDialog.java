package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.ListTableModel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * This class is used to display the uploaded file's contents
 * in a GUI dialog and to import them into the database.
 * Takes a File object as input.
 */
public class ImportChangeSetDialog extends PricingCenterDialog
{
	private static final int NUM_COLUMNS = 2;
	private static final String DATA_DELIMITER = "=";
	
	
	/** Logger ID (Transaction ID ) for keeping track of import logs. */
	private static final String LOGGER_ID = "DataMigrationLog";

	/**
	 * Special file name of the Import Log File. This file will track the details 
	 * of the Change Sets that were successfully imported as well as the errors
	 * encountered during Import.
	 */
	private static final String IMPORT_FILE = "import.log";

	/** Special directory to store the Import Log File. */
	private static final String IMPORT_DIR = "import";
	/**
	 * Transaction/ Operation names for logging. This is used for getting specific
	 * load errors.
	 */
	private static final String OP_ADD = "Adding";
	private static final String OP_DELETE = "Deleting";
	private static final String OP_UPDATE = "Updating";

	private static final String 	NULL_STRING = "null";
	
	private JTable mImportTable = new JTable(); 
	private ListTableModel mListTableModel;
	private File mFile;
	private String mImportLogFile;
	private ResourceBundle mBundle;
	private boolean mDoNotCommit;
	private static boolean mLoggerCreated = false;
	/** The log manager holds its loggers weakly: this keeps the one given the file handler. */
	private static Logger mLogger;
	private Properties properties;
	
	public ImportChangeSetDialog(JFrame frame)
	{
		super(frame);
		try
		{
			init();
			pack();
		}
		catch(Exception e)
		{
		}
	}
	
	public void setData(Object data, boolean recursive)
	{
		if(! (data instanceof File))
			return;
		recycle();
		mFile = (File)data;
		extractImportData();
		
		
		//after adding all the change sets to the model, set the final model to the table.
		mImportTable.setModel(mListTableModel);
	}
	
	public void recycle()
	{
		mListTableModel.removeAllRows();
		mDoNotCommit = false;
	}
	
	/**
	 * Returns the instance of the Logger belonging to this plugin.
	 * 
	 * @return Logger
	 */
	public Logger getLogger() {
		return Logger.getLogger(LOGGER_ID);
	}
	
	private void extractImportData()
	{
		DataInputStream dis;
		FileInputStream fis = null;
		String name;
		JsaBusinessObject jsaBO;
		try
		{
			fis = new FileInputStream(mFile);
			dis = new DataInputStream(fis);
			int nChangeSets = dis.readInt();
			int nRecsPerChangeSet = dis.readInt();
			if ( nChangeSets < 0 || nRecsPerChangeSet < 0 )
				throw new IOException("negative count");
			
			ArrayList tableData = new ArrayList();
			for(int i=0; i<nChangeSets; i++)
			{
				ArrayList changeSet = new ArrayList(NUM_COLUMNS);
				name = dis.readUTF();
				StringTokenizer tk = new StringTokenizer(name, DATA_DELIMITER);
				while ( tk.hasMoreTokens() && changeSet.size() < NUM_COLUMNS )
				{
					String token = tk.nextToken();
					if ( token.equals( NULL_STRING ) )

						changeSet.add( "" );
					else
						changeSet.add( token );

				}
				//extract the data for a single changeset.				
				ArrayList singleChangeSetData = new ArrayList();
				for(int j=0; j<nRecsPerChangeSet; j++)
				{
					String className = dis.readUTF();
					String changeType = dis.readUTF();
					jsaBO = (JsaBusinessObject)Class.forName(className).newInstance();
					jsaBO.readObject(dis);
					singleChangeSetData.add(new ImportChangeSetData(changeType, jsaBO));
				}
				changeSet.add(singleChangeSetData);
				tableData.add(changeSet);
			}
			mListTableModel.addRowBatch( tableData );
			
		}
		catch (FileNotFoundException fne)
		{
			mDoNotCommit = true;
			getLogger().log(Level.SEVERE, "ERROR ---- Reading " + mFile + ": " + fne);
			return;
		}
		catch (IOException ioe)
		{
			mDoNotCommit = true;
			getLogger().log(Level.SEVERE, "ERROR ---- Reading " + mFile + ": " + ioe);
			return;
		}
		catch ( ClassNotFoundException cnfe )
		{
			mDoNotCommit = true;
			getLogger().log(Level.SEVERE, "ERROR ---- Reading " + mFile + ": " + cnfe);
		} 
		catch ( IllegalAccessException iae )
		{
			mDoNotCommit = true;
			getLogger().log(Level.SEVERE, "ERROR ---- Reading " + mFile + ": " + iae);
		} 
		catch ( InstantiationException ie )
		{
			mDoNotCommit = true;
			getLogger().log(Level.SEVERE, "ERROR ---- Reading " + mFile + ": " + ie);
		}
		finally
		{
			if ( fis != null )
			{
				try
				{
					fis.close();
				}
				catch ( IOException ignored )
				{
				}
			}
		}
	}	
	
	
	private void init()
	{
		//get the application properties
		properties = PricingCenter.getInstance().getApplicationServices().getProperties();
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("import.changeset.title"));
		setupLogger();
		JScrollPane jScrollPane = new JScrollPane(); 
		BorderLayout borderLayout = new BorderLayout();
		JPanel panel = new JPanel(borderLayout);
		panel.add(jScrollPane, "Center");
		jScrollPane.getViewport().add(mImportTable);
		jScrollPane.getViewport().add(mImportTable);
		jScrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setPreferredSize(new Dimension(200, 150));
		
		//create the list table model and create row and column list.
		mListTableModel = new ListTableModel();
		ArrayList colList = new ArrayList();
		colList.add(mBundle.getString("changeset.title"));
		colList.add(mBundle.getString("import.changeset.dialog.description"));
		mListTableModel.setHeaderList(colList);
		mImportTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setButtonText(1, mBundle.getString("import.changeset.dialog.import.button"));
		setButtonListener(1, new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					if (mLoggerCreated == false)
					{
						PricingCenterUtils.showErrorDialog(
							PricingCenter.getInstance().getApplicationFrame(),
							mBundle.getString("importdialog.error.noimportdir"));
						return;
					}
					
					performImportAction();
					setVisible(false);
					if(mDoNotCommit == false)
						PricingCenterUtils.showInformationDialog(PricingCenter.getInstance().getApplicationFrame(),
																 mBundle.getString("datamigration.import.msg.success"));
					else 
					{
						final Object[] params = { mImportLogFile };
						String errorMessage = MessageFormat.format(mBundle.getString("datamigration.import.msg.fail"), params);
						PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(), errorMessage);
					}
				}
			}
		);
		setMainPanel(panel);
		
	}
	

	private void setupLogger()
	{
		String importLogDir = null;
		File importLogFile = null;
		//check to see if our import dir is set in the preferences. If yes, then use it 
		//as the location for the log file. If not...we use our default location ie home/import/
		
		//perform the preference setting GET here with the key name.
		importLogDir = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.datamigration.import.dir");

		if ( importLogDir == null )
		{
			//use home/import as the directory where the log should go. If it doesn't exist, 
			//then REFRAIN from logging in any messages.
			importLogFile = new File( PricingCenter.getInstance().getHomeDirectory(), IMPORT_DIR );
		}
		else
		{
			importLogFile = new File(importLogDir);
		}

		if ( !importLogFile.exists() )
		{
			mLoggerCreated = false;
			return;
		}
		
		mLoggerCreated = true;

		importLogFile = new File( importLogFile, IMPORT_FILE );
		mImportLogFile = importLogFile.getAbsolutePath();

		Logger logger = Logger.getLogger( LOGGER_ID );
		mLogger = logger;

		FileHandler fileHandler = null;
		try 
		{
			fileHandler = new FileHandler( mImportLogFile, getMaxLogSize(), getMaxLogFilesCount(), isLogFileAppendable() );
		}
		catch ( IOException ioEx ) 
		{
			ioEx.printStackTrace();
			mLoggerCreated = false;
			return;
		}

		fileHandler.setFormatter( new SimpleFormatter() );
		logger.addHandler( fileHandler );
		logger.setLevel( Level.ALL );
		//keep the import messages out of the parent handlers' output
		logger.setUseParentHandlers(false);
		mLoggerCreated = true;
	}	
	

	
	
	private void performImportAction()
	{
		StringBuffer sbAtStart = new StringBuffer();
		sbAtStart.append("************************ HOST:" + JsaGlobal.DEFAULT_DB.getDBParameter().getParameter("host").toUpperCase());
		sbAtStart.append(" **** USER NAME:" + JsaGlobal.DEFAULT_DB.getDBParameter().getParameter("login").toUpperCase());

		getLogger().log(Level.INFO, sbAtStart.toString() + "************************");
		 
		int numChangeSets = mImportTable.getRowCount();
		ArrayList changeSet;
		String name;
		boolean anyFailed = false;
		for(int i=0; i<numChangeSets; i++)
		{
			changeSet = (ArrayList)mListTableModel.getValueAt(i, 2);
			name = (String)mListTableModel.getValueAt(i, 0);
			getLogger().log(Level.INFO, "START ---- Importing Change Set " + name + " ----");
			mDoNotCommit = false;
			processChangeSet(changeSet);
			
			if ( mDoNotCommit )
 			{
 				StringBuffer sb = new StringBuffer("FAILED ---- Importing Change Set " + name + " ----" );
				getLogger().log(Level.SEVERE, sb.toString());
 			}
 			else
				getLogger().log(Level.INFO, "SUCCESS ---- Importing Change Set " + name + " ----");
			
			getLogger().log(Level.INFO, "END ---- Importing Change Set " + name + " ----\n\n");
			anyFailed = anyFailed || mDoNotCommit;
			mDoNotCommit = anyFailed;
    			
		}
	}
	
	
	/**
 	 * Returns the property setting or a predefined default value for the maximum size 
 	 * each log file can grow.
	 * 
	 * @return int
	 */
	private int getMaxLogSize() {
		int maxLogSize = Integer.MAX_VALUE;
		try {
			maxLogSize = Integer.parseInt(properties.getProperty(
										  "pipeline.datamigration.log.limit"));
			if(maxLogSize >= 10000)
				return maxLogSize;
		}
		catch(Exception e) {
			e.printStackTrace();
			return maxLogSize;
		}
		//Setting the max size of log file to be 100000
		return 100000;
	}
	
	/**
	 * Returns the property setting or a predefined default value for the maximum number of
	 * historical files for the log file.
	 * 
	 * @return int
	 */
	private int getMaxLogFilesCount() {
		int maxLogFileCount = 1;
		try {
			maxLogFileCount = Integer.parseInt(properties.getProperty(
											   "pipeline.datamigration.log.count"));
			if(maxLogFileCount >0 && maxLogFileCount <100 )
				return maxLogFileCount;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		//Setting the default to be one log file
		return 1;
	}

	/**
	 * Returns the property of whether file creation depends on appending or overwriting
	 * existing file.
	 * 
	 * @return boolean
	 */
	private boolean isLogFileAppendable() {
		boolean logFileCreationScheme  = false;
		try {
			logFileCreationScheme = Boolean.valueOf((properties.getProperty(
													 "pipeline.datamigration.log.append")));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return logFileCreationScheme;
	}
	
	private void processChangeSet(ArrayList ar)
	{
		int size = ar.size();
		ImportChangeSetData data;
		JsaBusinessObject bo;
		String type;
		ArrayList addList=null, deleteList=null, updateList=null;
		
		boolean initialAutoCommit;
		try 
		{
			initialAutoCommit = JsaGlobal.DEFAULT_DB.getAutoCommit();
			JsaGlobal.DEFAULT_DB.setAutoCommit( false );
		} 
		catch ( JsaDBException jdbe ) 
		{
			mDoNotCommit = true;
			return;
		}
		
		try
		{
			JsaGlobal.DEFAULT_DB.startTransaction();
		}
		catch ( JsaDBException jdbe )
		{
			try
			{
				JsaGlobal.DEFAULT_DB.setAutoCommit( initialAutoCommit );
			}
			catch ( JsaDBException jdbeIgnored )
			{
			}

			mDoNotCommit = true;
			return;
		}
		
		String transactionOperation = "";
		
		JsaBusinessObject currentErrorBO = null;
		
		//The flow is pretty straightforward. We check each change set to know what kind of 
		//operation it wants to perform ie add, delete, update etc.
		//Once determined, we  then process them accordingly.
		addList = new ArrayList();
		updateList = new ArrayList();
		deleteList = new ArrayList();
		for(int i=0; i<size; i++)
		{
			data = (ImportChangeSetData)ar.get(i);
			type = data.getChangeType();
			bo = data.getBO();
			if(type.equals("A"))
				addList.add(bo);
			else if(type.equals("C"))
				updateList.add(bo);
			else if(type.equals("D"))
				deleteList.add(bo);
		}
		//now if no operation fails and the boolean is NOT changed, we will perform a COMMIT 
		//else a ROLLBACK.
		
		//if ANY ONE OF the three operations fails, mDoNotCommit stays true till the end
		//and the entire transaction is rolled back.
		
		if(!processBusinessObjects("A", addList))
			mDoNotCommit = true;
		if(!processBusinessObjects("C", updateList))
			mDoNotCommit = true;
		if(!processBusinessObjects("D", deleteList))
			mDoNotCommit = true;
		if (mDoNotCommit == true) 
		{
			try
			{
				JsaGlobal.DEFAULT_DB.rollbackTransaction();
			}
			catch ( JsaDBException ignored )
			{
			}
		} 
		else 
		{
			try
			{
				JsaGlobal.DEFAULT_DB.commitTransaction();
			} 
			catch ( JsaDBException jdbe )
			{
				mDoNotCommit = true;
			}
		}

		try
		{
			JsaGlobal.DEFAULT_DB.setAutoCommit( initialAutoCommit );
		}
		catch ( JsaDBException ignored )
		{
		}
	}
	
	
	// Returns true if successful otherwise returns false
	private boolean processBusinessObjects(String action, ArrayList ar )
	{
		int actionID = 0;			//1= A  2=D   3=U
		
		if(action.equals("A"))
			actionID = 1;
		else if(action.equals("D"))
			actionID = 2;
		else if(action.equals("C"))
			actionID = 3;


		int size = ar.size();
		// In case there is an SQLException encountered in the errors , it will be added to it for later processing
		ArrayList jsaDBErrors = null;
		// The Business Objects which encountered errors
		ArrayList errorBOs = null;
		JsaBusinessObject currentErrorBO = null;
		// START EXECUTING QUERIES
		for ( Iterator iter = ar.iterator(); iter.hasNext(); ) 
		{
			//get the business object
			JsaBusinessObject aBO = ( JsaBusinessObject )iter.next();
			try 
			{
				// DO THE TRANSACTION OPERATIONS
				switch ( actionID ) 
				{
					case 1:
						// Insert all the new Business Objects
						JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().insert( aBO, null, true );
						//if the insert is success, update the portal data.
						aBO.updatePortalData(action, "import");
						break;

					case 2:
						// Delete all the deleted Business Objects
						JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().delete( aBO );
						//if the delete is success, update the portal data.
						aBO.updatePortalData(action, "import");						
						break;

					case 3:
						// Update all the changed Business Objects
						CSUtil.setIgnorePostRecVersionUpdate(true);
						try
						{
							JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().update( aBO );
							//if the update is success, update the portal data.
							aBO.updatePortalData(action, "import");
						}
						finally
						{
							CSUtil.setIgnorePostRecVersionUpdate(false);
						}
						break;
				}
			} 
			catch ( JsaDBException jsaDBEx ) 
			{
				// There is an error; remember it and continue with the other objects
				if ( jsaDBErrors == null ) 
				{
					jsaDBErrors = new ArrayList();
					errorBOs = new ArrayList();
				}
				//store the thrown exception into our list
				jsaDBErrors.add( jsaDBEx );
				//remember the record for which this exception was encountered
				errorBOs.add( aBO );
			}//end try
		}//end for loop
		
		//in case there were errors, log them to the file.
 		if ( jsaDBErrors != null )
 		{
 			if ( jsaDBErrors.size() < size )
			{
				//so we have fewer errors and we can take ANOTHER stab at trying to get those records loaded
 				//in the database.
 				return processBusinessObjects(action, errorBOs);
			}
 			int numErrs = jsaDBErrors.size();
			for ( int i = 0; i < numErrs; i++ ) 
			{
				currentErrorBO = (JsaBusinessObject)errorBOs.get( i );
				// Form the Message which to be logged in the log file

 				logImportErrors( action, currentErrorBO, (JsaDBException)jsaDBErrors.get( i ) );
 			}
			//this method failed...every remaining record failed. Let the caller know about it.
			return false;
 				
 		}//ends if
		//return true if we reached here..this means NO errors were thrown from the JsaDBEx.
		return true;
	}
	
	
	private void logImportErrors( String transactionOperation, JsaBusinessObject txnBO, JsaDBException jsaDBError )
	{
		String label = "";
		if ( transactionOperation.equals( "A" ) )
			label = OP_ADD;
		else if ( transactionOperation.equals( "C" ) )
			label = OP_UPDATE;
		else if ( transactionOperation.equals( "D" ) )
			label = OP_DELETE;
 
		StringBuffer sbMsg = new StringBuffer( "ERROR ---- " );
		sbMsg.append( label + " " );
		sbMsg.append( txnBO.toString() );
		sbMsg.append( " to " );
		sbMsg.append( txnBO.getTablename() );
		sbMsg.append( " table.\n" );
		sbMsg.append( "Exception found = " );
 		sbMsg.append( jsaDBError.getVendorMessage() );
		getLogger().log(Level.INFO,  sbMsg.toString() );
	}
	
}
