package com.portal.app.pc.datamigration;

import com.portal.pfc.util.nestedjars.NestedJarClassLoader;
import com.solution42.intsmacc.db.datamigration.ChangeSet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This is the main class that the user uses directly to import / export change sets
 * 
 * @see com.portal.app.pc.datamigration.LoadChangeSets
 */
public class LoadChangeSetsMain{
	private BufferedReader mBufRead;
	private int mCurrentCommand;
	private int mPreviousCommand;
	private String mExportFileName;
	private String mImportFileName;
	private boolean mCanListFromMemory = false;
	private int mCountOfChangeSetsForExport = 0;
	private int mCountOfChangeSetsForImport = 0;
	
	private LoadChangeSets lcs;
	private final int UNKNOWN_COMMAND = -1;
	private final int ENTER_COMMAND = 0;
	private final int READ_COMMAND = 1;
	private final int WRITE_COMMAND = 2;
	private final int EXPORT_COMMAND = 3;
	private final int IMPORT_COMMAND = 4;
	private final int LIST_COMMAND = 5;
	private final int HELP_COMMAND = 6;
	private final int QUIT_COMMAND = 7;
	/**
	 * Constructor
	 */
	public LoadChangeSetsMain() throws Exception {
		super();
		try {
			// If LoadChangeSets cannot be loaded through the nested-jar class loader, the
			// exception is passed on to the caller.
			NestedJarClassLoader cl = (NestedJarClassLoader) NestedJarClassLoader.getNestedJarClassLoader(this.getClass().getClassLoader());
			lcs =  (LoadChangeSets) cl.loadClass("com.portal.app.pc.datamigration.LoadChangeSets").newInstance();
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * This method is used to call the main of load change sets utility
	 * @param args The arguments passed for the load change sets
	 */
	public void loadLoadChangeSetsMain(String[] args) throws Exception {
		try {
			// Any exception from the batch run is passed on, so main ends with it.
			lcs.main(args);
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Main method used for loading the change sets data
	 */
	public static void main(String[] args) throws Exception {
		LoadChangeSetsMain lcsm = new LoadChangeSetsMain();
		// At least one argument is required; with none, args[0] throws. Only an exact "-i" selects
		// interactive mode, and anything else goes to lcs.main unchanged.
		if(args[0].equals("-i"))
			lcsm.workInInteractiveMode();
		else
			lcsm.loadLoadChangeSetsMain(args);		
	}
	/**
	 * This method is used to interact with the user for importing/exporting change sets
	 */
	public void workInInteractiveMode() throws Exception {
		mBufRead = new BufferedReader(new InputStreamReader(System.in));
		String mLine = null;
		
		while(true){
			System.out.print("==>");
			// Read the user input
			mLine = mBufRead.readLine().trim();
			// Sets mCurrentCommand, and for read and write also replaces mImportFileName or
			// mExportFileName, possibly with null.
			mapToCommand(mLine);
			switch(mCurrentCommand){
				case READ_COMMAND: 
					if(mImportFileName != null){
						//check for the file name existance
						boolean isFileFound = isImportFileNameFound(mImportFileName);
						if(isFileFound){
							mCanListFromMemory = true;
						}else{
							mCanListFromMemory = false;
							System.out.println("The file named '"+mImportFileName+"' is not found in import folder of Pricing Center home");
						}
					}else{	
						mCanListFromMemory = false;
						displayHelp();
						continue;
					}
					break;
					
				case IMPORT_COMMAND:
					// Import runs only when the last command that reached the end of the loop was
					// read. Commands that continue (list, help, empty, unknown) do not break this
					// pairing.
					if(mPreviousCommand == READ_COMMAND){
						String[] params = {"-v", "-fi", mImportFileName};
						lcs.main(params);
						// Clearing the name means list shows nothing more for this file. Since
						// mPreviousCommand becomes IMPORT, a second import needs a new read.
						mImportFileName = null;
					}else {
						System.out.println("Nothing to import from buffer.");
					}
					break;
				case WRITE_COMMAND: 
					if(mExportFileName != null){
						// Same pairing as import: export must be the last command that reached the
						// end of the loop before write.
						if(mPreviousCommand == EXPORT_COMMAND){
							String[] params = {"-v", "-fx", mExportFileName};
							lcs.main(params);
							mExportFileName = null;
						}else{
							System.out.println("Nothing to export from buffer.");
						}							
					}else{	
						displayHelp();
						continue;
					}
					break;
					
				case EXPORT_COMMAND:
					// Read the count of ready to export change sets from the database
					mCountOfChangeSetsForExport = getCountOfChangeSetPresentForExport();
					System.out.println("The number of change sets that are in ready to export state are : " + mCountOfChangeSetsForExport);
					// A count of zero, including one reported after a failed query, disables
					// listing.
					if(mCountOfChangeSetsForExport > 0){
						mCanListFromMemory = true;
					}else{
						mCanListFromMemory = false;
					}
					break;
				case LIST_COMMAND:
					if(mPreviousCommand == READ_COMMAND && mImportFileName != null){
						System.out.println("The changesets from '" + mImportFileName + "' file.");
						displayExportFileContents();
					}else if(mPreviousCommand == EXPORT_COMMAND && mCanListFromMemory){
						System.out.println("The read changesets from database are:-");
						displayReadyToExportChangeSets();
					}else{
						System.out.println("Nothing to list from buffer.");
					}
					continue;
				case HELP_COMMAND:
					displayHelp();
					continue;
				case QUIT_COMMAND:
					// Ends the whole JVM with status 1.
					System.exit(1);
					break;
				case ENTER_COMMAND:
					System.out.println("'"+mCurrentCommand+"' is not recognized as an command.");
					continue;
				case UNKNOWN_COMMAND:
					continue;
				default: 
					break;
			}
			// Only commands that break out of the switch reach this line, so these are the only
			// ones the next import, write or list can pair with.
			mPreviousCommand = mCurrentCommand;
		}
	}
	/**
	 * This method is used to associate the command with a particular Id for easy identification
	 * 
	 * @param command The command entered by user
	 */
	private void mapToCommand(String command) {
		// Commands are case-sensitive and compared against the trimmed line. Read and write match
		// by prefix because a file name follows them.
		if(command.equals("quit")){
			mCurrentCommand = QUIT_COMMAND;
		}else if(command.startsWith("read")){
			mCurrentCommand = READ_COMMAND;
			// Null when no valid '.exp' name was given, which sends read to the help branch.
			mImportFileName = getFileName(command);
		}else if(command.equals("list")){
			mCurrentCommand = LIST_COMMAND;
		}else if(command.equals("import")){
			mCurrentCommand = IMPORT_COMMAND;
		}else if(command.startsWith("write")){
			mCurrentCommand = WRITE_COMMAND;
			mExportFileName = getFileName(command);
		}else if(command.equals("export")){
			mCurrentCommand = EXPORT_COMMAND;
		}else if(command.equals("help")){
			mCurrentCommand = HELP_COMMAND;
		}else if(command.equalsIgnoreCase("")){
			mCurrentCommand = ENTER_COMMAND;
		}else {
			mCurrentCommand = UNKNOWN_COMMAND;
		}
	}
	/**
	 * This method displays the contents of the export file given by the user
	 */
	private void displayExportFileContents() {
		lcs.showExportFileContents(mImportFileName);		
	}
	/**
	 * This method checks for the existance of file whose name is given by the user while read command
	 * @param fileName The name of the file given by the user while read command
	 */
	private boolean isImportFileNameFound(String fileName) {
		int numberOfChangeSets = 1;
		boolean isFileFound = false;
		try{
			// The Pricing Center home must be initialised before the existence check. Any
			// exception is printed and reported as not found.
			lcs.initalizePricingCenterHome();
			isFileFound = lcs.doesImportFileExist(fileName);
		}catch(Exception e){
			e.printStackTrace();
		}
		return isFileFound;
	}
	/**
	 * This method is used to display the help for this interactive method of exporting/importing
	 */
	private void displayHelp() {
		StringBuffer helpData = new StringBuffer("Usage : [read change_sets_file] [import] [write change_sets_file] [export]\n");
		helpData.append("\t\t [help] [list] [quit]\n");
		helpData.append("where options include:\n");
		helpData.append("  read change_sets_file \t Reads the change sets information from change_sets_file and stores in buffer\n");
		helpData.append("  import \t\t Imports the change sets loaded in buffer to the database\n");
		helpData.append("  write change_sets_file \t Write the change sets information stored in buffer to change_sets_file\n");
		helpData.append("  export \t\t Exports the change sets from database to a file\n");
		helpData.append("  help \t\t Displays help about load change set utility\n");
		helpData.append("  list \t\t List the change sets information currently in the memory\n");
		helpData.append("  quit \t\t Exit the load change sets utility\n");
		System.out.println(helpData.toString());
	}
	/**
	 * This method displays the ready to export change sets
	 */
	private void displayReadyToExportChangeSets() {
		// Each lcs query is bracketed by InitializeForWorkInInteractiveMode and
		// finalizeForWorkInInteractiveMode.
		ChangeSet aChangeSet = null;
		try{
			lcs.InitializeForWorkInInteractiveMode();
			ArrayList readyToExportChangeSets = lcs.getChangeSetPresentForExport();
			int changeSetCount = readyToExportChangeSets.size();
			for(int i = 0; i < changeSetCount; ){
				aChangeSet = (ChangeSet)readyToExportChangeSets.get(i);
				// i is advanced inside the print, so the listing is numbered from 1 while get
				// still uses the old index.
				System.out.println((++i) + " ChangeSet:\t"+aChangeSet);
			}
		}catch(Exception e){}
		lcs.finalizeForWorkInInteractiveMode();
	}
	/**
	 * This method is used to get the count of change set that are in ready to export state
	 * @return int The count of change set present for export
	 */
	private int getCountOfChangeSetPresentForExport() {
		int count = 0;
		try{
			lcs.InitializeForWorkInInteractiveMode();
			// A failing set-up or query leaves count at 0.
			count = lcs.getChangeSetPresentForExportCount();
		}catch(Exception e){
			
		}
		lcs.finalizeForWorkInInteractiveMode();
		return count;
	}	
	/**
	 * This method is used to get the file name given by the user in command
	 * @param aCommand The command give by the user
	 * @return fileName The file name given by the user in command
	 */
	protected String getFileName(String aCommand)
	{
		String fileName = null;
		// Only the second space-separated token is examined, and later tokens are ignored. "read"
		// alone returns null without a message.
		StringTokenizer aST = new StringTokenizer(aCommand, " ");
		int i = 0;
		while(aST.hasMoreTokens())
		{
			String eachToken = aST.nextToken();
			if(i==1){
				int index = eachToken.indexOf(".");
				// The text from the first dot must begin with ".exp". "rates.exp" passes, while
				// "rates.v2.exp" and "rates" fail; with no dot, index is -1 and startsWith returns
				// false.
				if(eachToken.startsWith(".exp", index)){
					fileName = eachToken;
					return fileName;							
				}else{
					System.out.println("Please provide a file name ending in '.exp' ");
					return fileName;
				}
			}
			i++;
		}
		return fileName;
	}
}
