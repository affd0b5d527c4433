/*
 * Swing dialog that chooses change sets for export, writes them with their audit records to a
 * file, and marks them as exported. In one mode it exports the change set passed to setData. In
 * the other, the user moves ready-to-export sets from a not-exported list into an ordered export
 * list. On OK, performOKAction caches each chosen set and its audit objects in two maps keyed by
 * change set id, keeping only sets that have audit rows. It then resolves an export directory and
 * shows a save chooser; writeOutExportData writes the file, sets each set's state to EXPORTED,
 * moves the file into a sibling "done" directory and fires an "exported" property change. setData
 * must be called before each showing, because it clears the state left by the previous use.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ExportChangeSetDialog extends PricingCenterDialog
{

    /**
     * Add and Remove move the selected change set between the two lists; Up and Down reorder the
     * export list and are switched on and off only by enableUpAndDownButtons.
     */
    private JButton            mRemoveButton      = new JButton();
    private JButton            mAddButton         = new JButton();
    private JButton            mUpButton          = new JButton();
    private JButton            mDownButton        = new JButton();
    /**
     * The two radio buttons are grouped, so exactly one mode is active: the list mode or the
     * current-change-set mode.
     */
    private JRadioButton       mSelectChangeRadio = new JRadioButton();
    private JRadioButton       mCurrentActiveRadio = new JRadioButton();
    /**
     * new JList() starts with a model that is not a DefaultListModel, so the code casts to
     * DefaultListModel only after checking the size is above zero, or after the Add or Remove
     * handler has installed a DefaultListModel.
     */
    private JList              mExportList        = new JList();
    private JList              mNonExportedList   = new JList();
    private JLabel             mCurrentActiveCSLabel=new JLabel();
    
    /**
     * Set only by setData when it is passed a ChangeSet; it is null in list mode and after
     * recycle.
     */
    private ChangeSet          mCurrentChangeSet;
    
    /**
     * The two maps are filled together by queryAndLoadAuditObjects and cleared together, so they
     * always have the same keys: change set id to audit list, and change set id to ChangeSet.
     */
    private HashMap            mChangeSetToAuditMap  = new HashMap();
    private HashMap            mChangeSetMap         = new HashMap();
    /**
     * Set by any exception while querying audit objects and reset at the start of each OK. One
     * failure therefore cancels the whole export.
     */
    private boolean            mAuditLoadFailed;

    private static final String DATA_DELIMITER = "=";
    /**
     * Appended to the proposed file name, so a change set whose toString is "CS_A" is offered as
     * "CS_A.exp".
     */
    private static final String EXPORT_FILE_EXTENSION = ".exp";
    /**
     * Subdirectory of the home directory, used when no export directory is set in preferences.
     */
    private static final String EXPORT_DIR = "export";
    
    private ResourceBundle mBundle;

    /**
     * Both are set during performOKAction. moveExportedFileToDone also uses mExportFileName as the
     * target name inside "done".
     */
    private String             mExportDir;
    private String             mExportFileName;

    /**
     * The icons are static but are loaded again by initDialog each time a dialog is built.
     */
    private static Icon sUpActiveIcon;
    private static Icon sUpDisabledIcon;
    private static Icon sDownActiveIcon;
    private static Icon sDownDisabledIcon;

    /**
     * initDialog must run before setTitle, because it loads mBundle, which the title lookup reads.
     */
    public ExportChangeSetDialog(JFrame frame)
    {
        super(frame);
        initDialog();
        setTitle(mBundle.getString("export.changeset.dialog.title"));
        pack();
    }

    /**
     * Resets the dialog and picks the mode. A null argument selects list mode and loads the
     * ready-to-export sets. A ChangeSet selects the current-set mode with OK enabled. Any other
     * object returns right after recycle, leaving OK disabled.
     */
    public void setData(Object pObject, boolean pIntiballySend)
    {
	recycle();
        if (pObject == null)
        {
            mSelectChangeRadio.setSelected(true);
            // Called after the radio is selected, because setStateForListContainer reads which
            // radio is selected.
            setStateForListContainer(true);
            mCurrentActiveCSLabel.setText(mBundle.getString("common.choice.none"));
            loadChangeSetData();
        } else
        {
            if (!(pObject instanceof ChangeSet))
                return;
            mCurrentChangeSet = (ChangeSet) pObject;
            mCurrentActiveRadio.setSelected(true);
            mCurrentActiveCSLabel.setText(mCurrentChangeSet.toString());
            setOkButtonEnable(true);
        }

        // Disable the buttons
        mDownButton.setIcon(sDownDisabledIcon);
        // Nothing in the export list is selected after a reset, so both arrows start disabled.
        mDownButton.setEnabled(false);
        mUpButton.setIcon(sUpDisabledIcon);
        mUpButton.setEnabled(false);

    }
    
   /**
    * Empties both lists, forgets the current set and both caches, and disables OK, so nothing
    * carries over from the last export. The size checks also keep the untouched initial JList
    * model from being cast.
    */
   public void recycle()
   {
		ListModel aModel = mExportList.getModel();
		if (aModel != null && aModel.getSize() > 0)
		  ((DefaultListModel)aModel).removeAllElements();
		aModel = mNonExportedList.getModel();
		if (aModel != null && aModel.getSize() > 0)
		  ((DefaultListModel)aModel).removeAllElements();
       mCurrentChangeSet = null;
       mChangeSetMap.clear();
       mChangeSetToAuditMap.clear();
       setOkButtonEnable(false);
  }	

    public void loadChangeSetAndAuditInfo()
    {    	
    	 // Visits the export list from top to bottom. The cast holds because performOKAction calls
    	 // this only when the list is non-empty, and a list can become non-empty only after the
    	 // Add handler has installed a DefaultListModel.
    	 DefaultListModel aModel = (DefaultListModel) mExportList.getModel();
    	 int size = aModel.getSize();
    	 for (int i = 0; i < size; i++)
    	 {
    		 queryAndLoadAuditObjects((ChangeSet)aModel.get(i));
    	 }
    }
   
    /**
     * The steps run in order: write the file, persist the EXPORTED state, move the file to "done",
     * report success, notify listeners. Any exception, including the RuntimeException from
     * updateChangeSetState, skips the remaining steps and shows the failure dialog. For example, a
     * database error after the write leaves the file where it was and fires no event.
     */
    public void writeOutExportData(File pFile)
    {
    	try
    	{
			ChangeSetUtils.writeOutExportData(pFile,mChangeSetMap, mChangeSetToAuditMap);
	        updateChangeSetState();
	        moveExportedFileToDone(pFile);
	        PricingCenterUtils.showInformationDialog(this, mBundle
	                .getString("pricingcenter.action.exppipeline.success"));
	        // The new value is mChangeSetMap, whose ChangeSet objects updateChangeSetState has
	        // already updated in place to the EXPORTED state.
	        propChanges.firePropertyChange("exported", null, mChangeSetMap);
    	}
    	catch (Exception e)
    	{
			logExportProblem(e);
        } 	
    }
    	

   private void logExportProblem(Exception e)
   {
	   // Logs the stack trace at level 2 and then shows a localized failure dialog.
	   PricingCenterUtils.logStackTrace(2,	"InstantiationException:Error while exporting changesets", e);      
       PricingCenterUtils.showErrorDialog(this, mBundle
               .getString("pricingcenter.action.exppipeline.failure"));

   }
   	   
    /**
     * Caches one change set with its audit objects, sorted by change type and then audit id
     * through the appended ORDER BY clause. Exceptions are caught and only set mAuditLoadFailed,
     * so a caller looping over several sets keeps going and checks the flag afterwards.
     */
    private void queryAndLoadAuditObjects(ChangeSet aChangeSet)
    {
    	try 
    	{
    		// get a list of Audit objects for this Change Set
     		ArrayList sortedAuditObjs= ChangeSetUtils.queryAuditObjects(
     				aChangeSet, " order by ifw_csaudit.changetype, ifw_csaudit.csauditid");
     		// When the query returns nothing, the set is left out of both maps. If every chosen
     		// set is left out, performOKAction reports that there are no audit objects.
     		if (sortedAuditObjs.size() == 0)
     		{
     			// a Change Set without Audit objects is not exported
     			return;
     		}
     		// cache the Audit objects with their corresponding change set
     		mChangeSetMap.put(aChangeSet.getChangesetidColumn(), aChangeSet);
     		mChangeSetToAuditMap.put(aChangeSet.getChangesetidColumn(),
     				sortedAuditObjs);
      	} catch (Exception e)
     	{
     		String exportProblem = "Problem retrieving READYTOEXPORT change sets ...";
     		PricingCenterUtils.logStackTrace(2, exportProblem, e);		
     		mAuditLoadFailed = true;
     	}    	
    }
   

    /**
     * Moves the exported file into the "done" directory next to it.
     */
    private void moveExportedFileToDone(File pFile)
    {
        // The "done" directory is a sibling of the written file. For /home/u/export/CS_A.exp it is
        // /home/u/export/done.
        String dirSeparatorFile = pFile.getParent() + File.separatorChar
                + "done";
        File doneDir = new File(dirSeparatorFile);
        // mkdir returns false both when it fails and when the directory already exists, so the
        // exists check separates the two cases. Only a real failure stops the move.
        if( !doneDir.mkdir() && !doneDir.exists() )
        {
            PricingCenterUtils.showErrorDialog(this, "Unable to create the "
                    + "\"done\" directory under " + mExportDir);
            return;
        }

        // Check if the pFile with same name exists in done/ directory
        File duplicateFile = new File(doneDir, mExportFileName);

        if (duplicateFile.exists())
        {
            // Notify the user that the file with same name exists
            // Ask the user whether to delete this file or not
            Object[] args =
            { doneDir };
            String msgFormatted = MessageFormat.format(
                    mBundle.getString("changeset.export.msg.confirm.duplicatename"), args);
            int status = PricingCenterUtils.showConfirmDialog(this,
                    msgFormatted);
            // If the user declines, the old file stays, and the check below leaves the new export
            // where it was written.
            if (status == JOptionPane.OK_OPTION)
            {
                // Delete duplicateFile
                try
                {
                    if (!duplicateFile.delete())
                    {
                        PricingCenterUtils.showErrorDialog(this, mBundle
                                .getString("changeset.export.delete.duplicatefile.failure"));
                    }
                } catch (Exception ex)
                {
                    String msgTrace = "Problem deleting the file";
                    PricingCenterUtils.logStackTrace(2,
                            msgTrace, ex);
                    String alertString = mBundle
                            .getString("changeset.export.delete.duplicatefile.failure");
                    PricingCenterUtils.showErrorDialog(this, alertString);
                }
            } 
        }

        // Runs only when no file of that name is left in done; otherwise the export stays where
        // it was written.
        if (duplicateFile.exists())
        {
            return;
        }
        // File.renameTo only returns false on failure, for example when moving across file
        // systems. The export itself has already succeeded, so this is reported but not treated as
        // an export failure.
        if (!pFile.renameTo(duplicateFile))
        {
            PricingCenterUtils.showErrorDialog(this, "Unable to move the exported file into "
                    + doneDir);
        }

    }

    /**
     * Marks every exported Change Set as EXPORTED and resets the active one.
     */
    private void updateChangeSetState()
    {
        // For each cached set, reloads a fresh copy from the database, sets its state to EXPORTED,
        // saves it, and copies the saved values back into the cached object. Listeners of the
        // "exported" event therefore see current data.
        Iterator iter = mChangeSetMap.keySet().iterator();
        while (iter.hasNext())
        {
            Integer key = (Integer) iter.next();
            ChangeSet changeSet = (ChangeSet) mChangeSetMap.get(key);
            try
            {
                changeSet = (ChangeSet) JsaGlobal.DEFAULT_DBSESSION
                        .getPersistenceManager().reloadBO(changeSet);
                changeSet.setStateColumn("EXPORTED");
                JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().update(
                        changeSet);
                changeSet.copyValuesTo((ChangeSet)mChangeSetMap.get(key));
            } catch (JsaDBException jsaExc)
            {
                // log error
                DefaultLog.log(this, 2,
                        "Could not export Change Set "
                                + changeSet.getCodeColumn());
                // Wrapping the database error stops the loop. Sets handled earlier in the loop are
                // already saved as EXPORTED, and writeOutExportData catches this exception and
                // reports a failure.
                throw new RuntimeException(jsaExc);
            }
            
            // If changeSet is Active Change Set, then reset it
            if( changeSet.getFlagColumn() )
            {
                PricingCenter.getInstance().setActiveChangeSet(null);
            }
            ((ChangeSet)mChangeSetMap.get(key)).setFlagColumn(Boolean.FALSE);
        }
    }

    private void initDialog()
    {
        // The bundle is loaded first, because the icon names, the panel texts and the title are
        // all read from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        sUpActiveIcon = new ImageIcon(PFCImage.getImage(
                ExportChangeSetDialog.class, mBundle
                        .getString("export.changeset.up.active.icon")));
        sUpDisabledIcon = new ImageIcon(PFCImage.getImage(
                ExportChangeSetDialog.class, mBundle
                        .getString("export.changeset.up.inactive.icon")));
        sDownActiveIcon = new ImageIcon(PFCImage.getImage(
                ExportChangeSetDialog.class, mBundle
                        .getString("export.changeset.down.active.icon")));
        sDownDisabledIcon = new ImageIcon(PFCImage.getImage(
                ExportChangeSetDialog.class, mBundle
                        .getString("export.changeset.down.inactive.icon")));
        // createExportPanel also wires every list and button listener, so all interaction is ready
        // once the main panel is set.
        setMainPanel(createExportPanel());

        // set the button listeners (2 = cancel, 1 = OK)

        setButtonListener(2, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                fireCancelSelected();
            }
        });

        setButtonListener(1, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                performOKAction();
            }
        });
    }

    /**
     * Runs when OK is pressed. It rebuilds both caches from the current choice, stops with a
     * message if there is nothing to export or a query failed, and otherwise opens a save chooser
     * and exports on approval.
     */
    private void performOKAction()
    {
        // Clearing here discards anything loaded by an earlier OK or by the current-set radio
        // listener, so only the current choice is exported.
        mChangeSetMap.clear();
        mChangeSetToAuditMap.clear();
        mAuditLoadFailed = false;
        // Check if there is at least one Change set selected
        if (mSelectChangeRadio.isSelected())
        {
            // need to see if Change Set(s) were moved
            // into the export list
            if (mExportList.getModel().getSize() == 0)
            {
                PricingCenterUtils.showInformationDialog(this,
                        mBundle.getString("changeset.exportList.msg.empty"));
                return;
            }
            loadChangeSetAndAuditInfo();
        }
        else
        { 
        	// The maps were cleared above, so this set is loaded again here.
        	queryAndLoadAuditObjects(mCurrentChangeSet);
        }

        // A failure on any one set cancels the export, even if the other sets loaded.
        if (mAuditLoadFailed)
        {
            PricingCenterUtils.showErrorDialog(this, mBundle
                    .getString("pricingcenter.action.exppipeline.failure"));
            return;
        }

        if (mChangeSetMap.size() == 0)
        {
            PricingCenterUtils.showInformationDialog(this, mBundle
                    .getString("changeset.export.msg.noauditobjects"));
            return;
        }

        // Show a file chooser dialog box for the user to select a location
        // to save the exported data.

        JFileChooser filechooser = null;
        // The name is built before the chooser is created, because setSelectedFile needs it.
        createExportFileName();
        // The normal cursor is restored in the finally block, so the early returns inside the try,
        // such as declining to create the directory, still restore it.
        PricingCenterUtils.setWaitCursor();
        JFrame parentFrame = PricingCenter.getInstance().getApplicationFrame();
        try
        {

            // Get home directory which is the current directory as well
            String homeDir = PricingCenter.getInstance().getHomeDirectory();
            // Get export directory name set in preferences.
            mExportDir = PricingCenter.getInstance().getPreferenceSetting(
                    "com.portal.app.pc.datamigration.export.dir");
            // With no preference set, the export directory is home/export. For a home of /opt/pc
            // that is /opt/pc/export, which is created if the user confirms. When a preference is
            // set, it is used without checking that it exists.
            if (mExportDir == null)
            {
                // Use current directory as export directory
                mExportDir = homeDir;

                // If "export" directory exists then
                // set it as mExportDir
                File file = new File(mExportDir, EXPORT_DIR);
                if (file.exists())
                {
                    mExportDir = file.getAbsolutePath();
                } else
                {
                    // export directory doesn't exist. Let's create it.
                    Object[] args =
                    { file.toString() };
                    String messageFormated = MessageFormat
                            .format(
                                    mBundle
                                            .getString("exportpipeline.message.exists.importdirectory"),
                                    args);
                    int status = PricingCenterUtils.showConfirmDialog(
                            parentFrame, messageFormated);

                    if (status == JOptionPane.OK_OPTION)
                    {
                        boolean success = file.mkdir();
                        if (!success)
                        {
                            PricingCenterUtils.showWarningDialog(parentFrame,
                                    MessageFormat
                                            .format(
                                                    mBundle
                                                            .getString("exportpipeline.error.createdirectory"),
                                                    args));
                            // Creating the directory failed, so the export stops. The caches stay
                            // filled until the next OK clears them.
                            return;
                        }
                        mExportDir = file.toString();
                    } else
                    {
                        // OK not selected
                        return;
                    }
                }
            }
            // The chooser opens in the export directory with the proposed name filled in, and the
            // custom filter offers export files.
            filechooser = new JFileChooser(mExportDir);
            filechooser.setDialogTitle(mBundle
                    .getString("pricingcenter.action.export.filechooser.title"));
            filechooser.addChoosableFileFilter(new EXPFileFilter());
            filechooser.setCurrentDirectory(new File(mExportDir));
            filechooser.setSelectedFile(new File(mExportFileName));
        } catch (Exception e)
        {
            String exportProblem = "Problem exporting change sets to .exp datamigration file...";
            PricingCenterUtils.logStackTrace(2, exportProblem,
                    e);
            PricingCenterUtils.showErrorDialog(this, mBundle
                    .getString("pricingcenter.action.exppipeline.failure"));
            return;
        } finally
        {
            PricingCenterUtils.setNormalCursor();
        }

        // If the user cancels the save chooser, the dialog stays open. On approval the data is
        // written and the dialog is hidden.
        int option = filechooser.showSaveDialog(PricingCenter.getInstance().getApplicationServices().getFrame());
        if (option == JFileChooser.APPROVE_OPTION)
        {
            writeOutExportData(filechooser.getSelectedFile());
            setVisible(false);
        } 

    }

    /**
     * Create a file name for export
     */
    private void createExportFileName()
    {
        // In current-set mode the name comes from mCurrentChangeSet. In list mode it comes from
        // the top entry of the export list, which Up and Down can change. For example, a top entry
        // whose toString is "CS_B" gives "CS_B.exp".
        if (mCurrentActiveRadio.isSelected())
        {
            mExportFileName = mCurrentChangeSet.toString();
        } 
        else
        {
            ChangeSet changeSet = (ChangeSet) mExportList.getModel().getElementAt(
                    0);
            if (changeSet != null)
            {
                mExportFileName = changeSet.toString();
            }
        }
        mExportFileName = mExportFileName + EXPORT_FILE_EXTENSION;
    }

    private JPanel createListContainerPanel()
    {
        // Lays out the lists in one row: the not-exported list in column 0, Add and Remove in
        // column 1, the export list in column 2, and the help text in column 3. The arrow buttons
        // sit in row 1 below the export list.
        JPanel container = new JPanel();
        container.setLayout(new GridBagLayout());

        GridBagConstraints dialogc = new GridBagConstraints();
        JPanel exportPanel = createExportListPanel();
        JPanel nonExportList = createNonExportPanel();

        // The export list has a weight of 1.0 in both directions and fills BOTH, like the
        // not-exported list, so the two lists share any extra space.
        container.add(exportPanel, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,
                        5, 0, 10), 0, 0));

        JPanel buttonPanel2 = createMidButtonPanel();

        JPanel short_summary = new JPanel();
        short_summary.setLayout(new BorderLayout());
        short_summary.add(new MultiLineLabel(mBundle
                .getString("export.changeset.multilineinfo")),
                BorderLayout.CENTER);

        // dialogc is reused for several components. Every field is set again before each add,
        // because GridBagLayout copies the constraints when a component is added, and stale values
        // would otherwise carry over.
        dialogc.gridx = 0;
        dialogc.gridy = 0;
        dialogc.gridwidth = 1;
        dialogc.gridheight = 1;
        dialogc.weightx = 1.0;
        dialogc.weighty = 1.0;
        dialogc.anchor = GridBagConstraints.CENTER;
        dialogc.fill = GridBagConstraints.BOTH;
        dialogc.insets.top = 0;
        dialogc.insets.left = 20;
        dialogc.insets.bottom = 0;
        dialogc.insets.right = 5;
        container.add(nonExportList, dialogc);   

        dialogc.gridx = 1;
        dialogc.gridy = 0;
        dialogc.gridwidth = 1;
        dialogc.gridheight = 1;
        dialogc.weightx = 0.0;
        dialogc.weighty = 0.0;
        dialogc.anchor = GridBagConstraints.CENTER;
        dialogc.fill = GridBagConstraints.NONE;
        dialogc.insets.top = 0;
        dialogc.insets.left = 0;
        dialogc.insets.bottom = 0;
        dialogc.insets.right = 0;
        container.add(buttonPanel2, dialogc);

        
 		dialogc.gridx = 3;
		dialogc.gridy = 0;
		dialogc.gridwidth = 1;
		dialogc.gridheight = 1;
		dialogc.weightx = 1.0;
		dialogc.weighty = 0.0;
		dialogc.anchor = GridBagConstraints.CENTER;
		dialogc.fill = GridBagConstraints.NONE;
		dialogc.insets.top = 0;
		dialogc.insets.left = 0;
		dialogc.insets.bottom = 0;
		dialogc.insets.right = 0;
		container.add(short_summary, dialogc);
              
        JPanel upDownButtonPanel = new JPanel();

        dialogc.gridx = 2;
        dialogc.gridy = 1;
        dialogc.gridwidth = 1;
        dialogc.gridheight = 1;
        dialogc.weightx = 0.0;
        dialogc.weighty = 0.0;
        dialogc.anchor = GridBagConstraints.CENTER;
        dialogc.fill = GridBagConstraints.NONE;
        dialogc.insets.top = 0;
        dialogc.insets.left = 0;
        dialogc.insets.bottom = 0;
        dialogc.insets.right = 0;
        container.add(upDownButtonPanel, dialogc);

        new ArrayList();

        // A plain JPanel uses a flow layout, so Down appears to the left of Up.
        upDownButtonPanel.add(mDownButton, null);
        upDownButtonPanel.add(mUpButton, null);
        
        
        return container;
    }

    private JPanel createExportListPanel()
    {
        // A heading above a scroll pane that holds mExportList. The preferred size of 200 by 150
        // sets the initial size of the list area.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JLabel exportListLabel = new JLabel(mBundle
                .getString("export.changeset.dialog.export.list"));
        JScrollPane scrollPane = new JScrollPane();
        mainPanel.add(exportListLabel, BorderLayout.NORTH);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(mExportList);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(200, 150));
        return mainPanel;
    }

    private JPanel createNonExportPanel()
    {
        // Mirrors createExportListPanel for mNonExportedList, so both lists start at the same
        // size.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JScrollPane scrollPane = new JScrollPane();
        JLabel label = new JLabel(mBundle
                .getString("export.changeset.dialog.nonexported.list"));

        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(label, BorderLayout.NORTH);
        scrollPane.getViewport().add(mNonExportedList);
        scrollPane
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(200, 150));

        return mainPanel;

    }

    private JPanel createMidButtonPanel()
    {
        // Add and Remove are stacked in one column, both filling the width, with a 20-pixel gap
        // above Remove.
        JPanel auxPanel = new JPanel();
        auxPanel.setLayout(new GridBagLayout());

        GridBagConstraints auxc = new GridBagConstraints();
        mRemoveButton.setText(mBundle
                .getString("export.changeset.dialog.remove.button"));

        mAddButton
                .setText(mBundle.getString("export.changeset.dialog.add.button"));

        auxc.gridx = 0;
        auxc.gridy = 0;
        auxc.gridwidth = 1;
        auxc.gridheight = 1;
        auxc.weightx = 1.0;
        auxc.weighty = 0.0;
        auxc.anchor = GridBagConstraints.NORTH;
        auxc.fill = GridBagConstraints.HORIZONTAL;
        auxc.insets.top = 0;
        auxc.insets.left = 0;
        auxc.insets.bottom = 0;
        auxc.insets.right = 0;
        auxPanel.add(mAddButton, auxc);

        auxc.gridx = 0;
        auxc.gridy = 1;
        auxc.gridwidth = 1;
        auxc.gridheight = 1;
        auxc.weightx = 1.0;
        auxc.weighty = 0.0;
        auxc.anchor = GridBagConstraints.SOUTH;
        auxc.fill = GridBagConstraints.HORIZONTAL;
        auxc.insets.top = 20;
        auxc.insets.left = 0;
        auxc.insets.bottom = 0;
        auxc.insets.right = 0;
        auxPanel.add(mRemoveButton, auxc);

        return auxPanel;
    }

    private JPanel createTopPanel()
    {
        // Stacks the current-set radio, the label naming the current set (indented 20 pixels), and
        // the list-mode radio. The ButtonGroup makes the radios exclusive.
        JPanel pArentPanel = new JPanel();
        mSelectChangeRadio.setText(mBundle
                .getString("export.changeset.dialog.selectchangeset.radio"));
        mCurrentActiveRadio.setText(mBundle
                .getString("export.changeset.dialog.currentchangeset.radio"));
        
        ButtonGroup aBG = new ButtonGroup();
        aBG.add(mCurrentActiveRadio);
        aBG.add(mSelectChangeRadio);
        
        pArentPanel.setLayout(new GridBagLayout());
        GridBagConstraints auxc = new GridBagConstraints();
        auxc.gridx = 0;
        auxc.gridy = 0;
        auxc.gridwidth = 1;
        auxc.gridheight = 1;
        auxc.weightx = 1.0;
        auxc.weighty = 0.0;
        auxc.anchor = GridBagConstraints.WEST;
        auxc.fill = GridBagConstraints.NONE;
        auxc.insets = new Insets(0, 0, 0, 0);
        pArentPanel.add(mCurrentActiveRadio, auxc);
        
        auxc.gridx = 0;
        auxc.gridy = 1;
        auxc.gridwidth = 1;
        auxc.gridheight = 1;
        auxc.weightx = 1.0;
        auxc.weighty = 0.0;
        auxc.anchor = GridBagConstraints.WEST;
        auxc.fill = GridBagConstraints.NONE;
        auxc.insets.top = 0;
        auxc.insets.left = 20;
        pArentPanel.add(mCurrentActiveCSLabel, auxc);
        
        auxc.gridx = 0;
        auxc.gridy = 2;
        auxc.gridwidth = 1;
        auxc.gridheight = 1;
        auxc.weightx = 1.0;
        auxc.weighty = 0.0;
        auxc.anchor = GridBagConstraints.WEST;
        auxc.fill = GridBagConstraints.NONE;
        auxc.insets.top = 0;
        auxc.insets.left = 00;
        pArentPanel.add(mSelectChangeRadio, auxc);

        return pArentPanel;
    }

    private JPanel createExportPanel()
    {
        // Puts the radios at the top, the lists in the center and an empty panel at the bottom. It
        // then attaches every listener, so it must run once, from initDialog.
        JPanel sepExportPanel = new JPanel();
        sepExportPanel.setLayout(new BorderLayout());
        
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        
        JPanel listContainer = createListContainerPanel();

        sepExportPanel.add(createTopPanel(), BorderLayout.NORTH);
        GridBagConstraints dialogc = new GridBagConstraints();
        
        sepExportPanel.add(listContainer, BorderLayout.CENTER);
        
        dialogc.gridx = 0;
        dialogc.gridy = 2;
        dialogc.gridwidth = 1;
        dialogc.gridheight = 1;
        dialogc.weightx = 1.0;
        dialogc.weighty = 1.0;
        dialogc.anchor = GridBagConstraints.CENTER;
        dialogc.fill = GridBagConstraints.BOTH;
        dialogc.insets.top = 0;
        dialogc.insets.left = 5;
        dialogc.insets.bottom = 0;
        dialogc.insets.right = 10;
        sepExportPanel.add(bottomPanel, BorderLayout.SOUTH);
        
        ButtonGroup aBG = new ButtonGroup();
        aBG.add(mCurrentActiveRadio);
        aBG.add(mSelectChangeRadio);
        // Switching to current-set mode disables the lists. OK is enabled only if setData supplied
        // a change set.
        mCurrentActiveRadio.addActionListener(new ActionListener()
       	     {
        	 	public void actionPerformed(ActionEvent pEvent)
				{
					 setStateForListContainer(false);
					if (mCurrentChangeSet == null)
					{
						setOkButtonEnable(false);
					}
					else
					{
						setOkButtonEnable(true);
		        	 	queryAndLoadAuditObjects(mCurrentChangeSet);
  					}
               }
    	     });
          
        
      	mSelectChangeRadio.addActionListener(new ActionListener()
       	    {
       	        public void actionPerformed(ActionEvent pEvent)
       	   		{  
        	 		// List mode: the export list is emptied and the not-exported list is reloaded,
        	 		// and OK stays disabled until something is added.
        	 		ListModel aModel = mExportList.getModel();
        	 		if (aModel.getSize() > 0)
        	 		    ((DefaultListModel) aModel).removeAllElements();
        	 		setStateForListContainer(true);
    		    	loadChangeSetData();
    		    	setOkButtonEnable(false);
    		    }
    	    });
        
        // A selection in the not-exported list enables Add. The Add handler disables it again once
        // it has moved that set.
        mNonExportedList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (mNonExportedList.getSelectedIndex() != -1)
                    mAddButton.setEnabled(true);
            }
        });

        // Every selection change in the export list recomputes the Remove, Up and Down states.
        mExportList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                enableUpAndDownButtons();
            }
        });

        mAddButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // Moves the selected set to the end of the export list and removes it from the
                // not-exported list. OK is enabled because at least one set is now listed.
                ChangeSet changeSet = (ChangeSet) mNonExportedList
                        .getSelectedValue();
                // An empty export list may still have the initial non-DefaultListModel, so a new
                // DefaultListModel is installed instead of casting.
                if (mExportList.getModel().getSize() == 0)
                {

                    DefaultListModel model = new DefaultListModel();
                    model.addElement(changeSet);
                    mExportList.setModel(model);

                }
                else
                {
                    ((DefaultListModel) mExportList.getModel())
                            .addElement(changeSet);
                }

                ((DefaultListModel) mNonExportedList.getModel())
                        .removeElement(changeSet);
                mAddButton.setEnabled(false);
                enableUpAndDownButtons();
                setOkButtonEnable(true);

            }

        });

        mRemoveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // Moves the selected set back to the end of the not-exported list. When the export
                // list becomes empty, OK is disabled, since list mode then has nothing to export.
                ChangeSet changeSet = (ChangeSet) mExportList
                        .getSelectedValue();
                if (mNonExportedList.getModel().getSize() == 0)
                {

                    DefaultListModel model = new DefaultListModel();
                    model.addElement(changeSet);
                    mNonExportedList.setModel(model);

                }
                else
                {
                    ((DefaultListModel) mNonExportedList.getModel())
                            .addElement(changeSet);
                }

                // Casting is safe here, because Remove needs a selection, so the export list is
                // non-empty and holds a DefaultListModel installed by Add.
                DefaultListModel model = (DefaultListModel) mExportList
                        .getModel();
                model.removeElement(changeSet);
                mRemoveButton.setEnabled(false);
                enableUpAndDownButtons();
                if (model.getSize() == 0)
                {
                    setOkButtonEnable(false);
                }
            }
        });

        mDownButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // Down is enabled only when the selection is not the last entry, so newIndex is at
                // most size - 1.
                int origIndex = mExportList.getSelectedIndex();
                int newIndex = origIndex + 1;
                ChangeSet selectedChangeSet = (ChangeSet) mExportList
                        .getSelectedValue();
                moveChangeSet(selectedChangeSet, origIndex, newIndex);

            }
        });

        mUpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent pEvent)
            {
                // Up is enabled only when the selection is not the first entry, so newIndex is at
                // least 0.
                int origIndex = mExportList.getSelectedIndex();
                int newIndex = origIndex - 1;
                ChangeSet selectedChangeSet = (ChangeSet) mExportList
                        .getSelectedValue();
                moveChangeSet(selectedChangeSet, origIndex, newIndex);
            }
        });
        // 1 = OK button
        setButtonText(1, mBundle
                .getString("export.changeset.dialog.continue.button"));
        return sepExportPanel;
    }

    /**
     * Removes the entry and reinserts it at the new index in the shortened list. Moving down from
     * 0 in [A,B,C] gives [B,C] and then [B,A,C]. Moving up from 2 gives [A,B] and then [A,C,B].
     */
    private void moveChangeSet(ChangeSet pMoveObject, int pOldPos, int pNewPos)
    {
        DefaultListModel model = (DefaultListModel) mExportList.getModel();
        model.remove(pOldPos);
        model.add(pNewPos, pMoveObject);
        enableUpAndDownButtons();

    }

    /**
     * Keeps Remove, Up and Down in line with the export list selection. With no selection, all
     * three are disabled. With a selection in a one-entry list, only Remove is enabled. Otherwise
     * the first entry allows only Down, the last only Up, and any entry in between both. Each
     * arrow's icon always matches its enabled state.
     */
    private void enableUpAndDownButtons()
    {
        int selectedIndex = mExportList.getSelectedIndex();
        if (selectedIndex != -1)
        {
            mRemoveButton.setEnabled(true);
            if (mExportList.getModel().getSize() > 1)
            {
                if (selectedIndex == 0)
                {
                    mDownButton.setIcon(sDownActiveIcon);
                    mUpButton.setIcon(sUpDisabledIcon);
                    mUpButton.setEnabled(false);
                    mDownButton.setEnabled(true);
                } else if (selectedIndex == mExportList.getModel().getSize() - 1)
                {
                    mDownButton.setIcon(sDownDisabledIcon);
                    mUpButton.setIcon(sUpActiveIcon);
                    mDownButton.setEnabled(false);
                    mUpButton.setEnabled(true);
                } else
                {
                    mDownButton.setIcon(sDownActiveIcon);
                    mUpButton.setIcon(sUpActiveIcon);
                    mDownButton.setEnabled(true);
                    mUpButton.setEnabled(true);
                }
            } else
            {
                mDownButton.setIcon(sDownDisabledIcon);
                mDownButton.setEnabled(false);
                mUpButton.setIcon(sUpDisabledIcon);
                mUpButton.setEnabled(false);
            }
        } else
        {
            mDownButton.setIcon(sDownDisabledIcon);
            mUpButton.setIcon(sUpDisabledIcon);
            mDownButton.setEnabled(false);
            mUpButton.setEnabled(false);
            mRemoveButton.setEnabled(false);
        }
    }

    /**
     * Enables or disables both lists for the chosen mode. Callers select the radio first, because
     * the button rule below reads it.
     */
    private void setStateForListContainer(boolean listEnabled)
    {
        mExportList.setEnabled(listEnabled);
        mNonExportedList.setEnabled(listEnabled);
        // Add and Remove are enabled only in list mode while the not-exported list has a
        // selection; Remove also needs a selection in the export list.
        if (mCurrentActiveRadio.isSelected()
                || mNonExportedList.getSelectedIndex() == -1)
        {
            mAddButton.setEnabled(false);
            mRemoveButton.setEnabled(false);
        } else
        {
            mAddButton.setEnabled(true);
            mRemoveButton.setEnabled(mExportList.getSelectedIndex() != -1);
        }
    }

    private void loadChangeSetData()
    {
        // Builds a new model from the database on each call, replacing the previous not-exported
        // list. A null result is logged at level 2 and leaves the old model in place.
        ChangeSet changeSet = new ChangeSet();
        DefaultListModel model = new DefaultListModel();
        ArrayList readyToExportChangeSets = ChangeSetUtils.getReadyToExportChangeSets();
        if (readyToExportChangeSets == null)
        {
            PricingCenterUtils.log(2, "Problem retrieving READYTOEXPORT change sets ...");
            return;
        }
        for (int i = 0, count = readyToExportChangeSets.size(); i < count; i++)
        {
            changeSet = (ChangeSet) readyToExportChangeSets.get(i);
            model.addElement(changeSet);
        }
        mNonExportedList.setModel(model);
        
    }    
}
