package com.portal.app.pc.datamigration;

import com.solution42.intsmacc.db.datamigration.ChangeSet;

import java.awt.Component;

/**
 * Access to the application-wide data migration setup: the migration mode, the active change set,
 * and the change set manager and tree in use.
 */
public interface DataMigrationContext
{
	/** Define possible values for data migration */
	final static int NO_DATA_MIGRATION = 0 ;
	/**
	 * These values are what getDataMigration returns.
	 */
	final static int IMPORT_ONLY = 1 ;
	final static int DATA_MIGRATION = 2 ;
	
	/** Event to inform a listener that a ChangeSet has been opened */
	public static final String OPEN_CHANGESET = "open_changeset";
	
	/** Event to inform a listener that a ChangeSet has been closed */
	public static final String CLOSE_CHANGESET = "close_changeset";
	
	/** Event to inform a listener that the active ChangeSet has changed */
	public static final String ACTIVE_CHANGESET = "active_changeset";
	
	/**
	 * Set the ChangeSetManager that is currently active.
	 * @param csm
	 */
	public void setActiveChangeSetManager(Component csm) ;
	
	/**
	 * Return the currently active ChangeSetManager.
	 * @return
	 */
	public Component getActiveChangeSetManager() ;
	
	/**
	 * Set the active view of a ChangeSetMgr
	 * @param action
	 */
	public void setChangeSetActiveView(String action) ;
	
	/**
	 * Return one of NO_DATA_MIGRATION, IMPORT_ONLY, or DATA_MIGRATION,
	 * depending on the systems setting.
	 * @return
	 */
	public int getDataMigration() ;
	
	/**
	 * Change the active change set to the given new active change set.
	 * @param cs New active change set.
	 * return false if set of active change set was canceled by user
	 */
	public boolean setActiveChangeSet(ChangeSet cs) ;
	
	/**
	 * Return the currently active change set or null if no active change set.
	 * @return
	 */
	public ChangeSet getActiveChangeSet() ;
	
	/**
	 * Inform data migration that the active change set has been modified.
	 */
	public void activeChangeSetModified() ;
	
	/**
	 * Set the change set tree that is being used.
	 * @param tree
	 */
	public void setChangeSetTree(ChangeSetTree tree) ;
	
	/**
	 * Return the change set tree that is being used.
	 * @return
	 */
	public ChangeSetTree getChangeSetTree() ;
	
	/** When there is unsaved data in change set manager calling this method gives user
	 * a chance to save/discard data.
	 * @return
	 */
	public boolean canCloseChangeSetManager() ;
}
