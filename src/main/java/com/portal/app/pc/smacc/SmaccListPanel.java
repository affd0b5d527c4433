package com.portal.app.pc.smacc;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.SwingHelper;
import com.solution42.intsmacc.db.discount.DiscountModelFramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.PricingCenterTools;
import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.containers.JsaPanel;
import com.solution42.jsa.gui.containers.JsaPanelDescription;
import com.solution42.jsa.gui.containers.JsaScrollPane;
import com.solution42.jsa.gui.controls.JsaMenuItem;
import com.solution42.jsa.gui.controls.JsaTblPlus;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaPool;
import com.solution42.jsa.modellayer.JsaPoolManager;
import com.solution42.jsa.modellayer.JsaQualifier;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
* Pricing Center list panel. Provides an interface for creating a list of objects.
*
*/
public class SmaccListPanel extends JsaModulePanel implements ListSelectionListener
{
  /**
  * The table of listed business objects.
  */
  protected JsaTblPlus table;

  /**
  * The button panel and its buttons
  */
  private JsaPanel buttonPanel;
  private JsaButton mViewButton;
  private JsaButton mEditButton;
  private JsaButton mNewButton;
  private JsaButton mDeleteButton;

  private ArrayList mButtonList;

  private String mClassName = null;
  private ResourceBundle mBundle = null;
  private static final String DISCOUNT_MODEL_LISTPANE_CLASS = DiscountModelFramePanel.class.getName();

  // is Data Migration enabled ?
  private boolean mDataMigrationEnabled;

  // is the current database readonly
  private boolean mDbReadOnly; 

  // Listener
	private EditButtonListener mEditButtonListener = null;
	private DeleteButtonListener mDeleteButtonListener = null;

  /**
  * Constructor.
  */
  public SmaccListPanel()
  {
    // panels with this base class never have modifications to save
    setModifiedManaged(false);

    // set a standard border around all gui elements
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// initialize the Database-read-only flag
		// and the Data-Migration-enabled-flag
		PricingCenter myApp = PricingCenter.getInstance();
		// Both flags stay false unless these checks pass. They are set only here, so a later
		// change in the application's state does not reach an existing panel.
		if (myApp.getDataMigration() == 2)
			mDataMigrationEnabled = true;
		// Read-only means permission 1 is present and permission 2 is not.
		if ((myApp.hasPermission(1)) && 
			 (!myApp.hasPermission(2)))
			mDbReadOnly = true;

		// initialize the EditButton- and DeleteButtonListener
		mEditButtonListener = new com.portal.app.pc.smacc.SmaccListPanel.EditButtonListener();
		mDeleteButtonListener = new com.portal.app.pc.smacc.SmaccListPanel.DeleteButtonListener();  
		mBundle = PricingCenter.getInstance().getResourceBundle();
  }

  /**
  * Constructor.
  * @param aClass the business object which is used to construct the plugin
  */
  public SmaccListPanel(Class aClass) throws JsaDBException
  {
      // Runs first so the two flags, the bundle and the shared Edit/Delete listeners exist before
      // initTable hands those listeners to the popup menu.
      this();
      
      // mClassName must be set before setPanelDescription below, because initTable reads it to
      // decide whether the popup menu gets the discount model listeners.
      try {

	  // save the class of the list panel
	  mClassName = aClass.getName();
	  
	  // the Smacc context must be initialized
	  if (PricingCenter.getInstance().getSmaccContext() == null) {
	      // Caught by the generic catch below, logged and passed on as a JsaDBException.
	      throw new Exception("Uninitialized Smacc context");
	  }

	  // setup our panel description
	  setPanelDescription(SmaccContext.getPluginInfo().getDescriptionForPanel(aClass));
	  
	  setCloseOnEscape(false);

	  // initialize the table in the list panel
	  refreshTable();
      } catch (JsaDBException ex) {
	  // Database errors are passed on as a new JsaDBException with the same message, reason,
	  // remedy and vendor details; every other exception is logged and passed on with its
	  // message.
	  throw new JsaDBException(ex.getLocalizedMessage(), ex.getReason(),
				   ex.getRemedy(), ex.getVendorError(), ex.getVendorMessage(), ex.getSqlException());
      } catch (Exception ex) {
	  PricingCenterUtils.logStackTrace(2, "Problem creating pipeline list panel...", ex);
	  throw new JsaDBException(ex.getLocalizedMessage());
      }
  }

  /**
  * Returns the class of the associated panel.
  */
  public Class getContentPanelClass()
  {
    return getPanelDescription().editPanelClass;
  }
  /**
  * Adds the given ListSelectionListener to the table underlying this ListPanel
  * so that any selections made on the table result in callbacks to the
  * ListSelectionListener.
  * @param aListener the ListSelectionListener to add to the table
  */
  public void addTableSelectionListener(ListSelectionListener aListener)
  {
  	// Needs the table built by initTable.
  	table.getSelectionModel().addListSelectionListener(aListener);
  }
  public void removeTableSelectionListener(ListSelectionListener aListener)
  {
      table.getSelectionModel().removeListSelectionListener(aListener);
  }
  /**
   * Removing first keeps this panel registered once, so configureButtons runs once per selection
   * change.
   */
  public void setListSelectionListener()
  {
      if (table != null) {
	  table.getSelectionModel().removeListSelectionListener(this);
      }
    table.getSelectionModel().addListSelectionListener(this);
  }
  /**
   * Opens the edit panel in a dialog window, allowing the current element to be viewed but not changed
   */
  public void viewAction()
  {
    // Only an exact single-row selection is viewed; none or several rows do nothing.
    if (table.getSelectedRowCount() != 1)
    {
      // don't do anything
      return;
    }
    // get the selected element
    int r = table.getSelectedRow();
    // The cast relies on the JsaListModel that refreshTable installs.
    JsaListModel myModel = (JsaListModel)table.getModel();
    JsaBusinessObject lElement = (JsaBusinessObject)myModel.getElementAt(r);

    // show the panel for viewing
    table.viewItem(lElement, this);
  }

  /**
   * Opens the edit panel in a dialog window the current element may be changed
   */
  public void editAction()
  {
    // Checked before allowEditOrDelete, so the discount model confirmation only appears when one
    // row is selected.
    if (table.getSelectedRowCount() != 1)
    {
      // don't do anything
      return;
    }
    
		// discount models are only edited after the user confirmed it
    if (!allowEditOrDelete())
      return;

    // get the selected element
    int r = table.getSelectedRow();
    JsaListModel myModel = (JsaListModel)table.getModel();
    JsaBusinessObject lElement = (JsaBusinessObject)myModel.getElementAt(r);

		// bei Data-Migration-Aktiviert wird zus. auf gelocktes Objekt geprueft
		if (mDataMigrationEnabled)
			if (!CSUtil.lockBusinessObject(lElement, this))
				return; 

    // open edit panel
		table.editItem(lElement,this,true); // edit = true
  }

  /**
  * Opens the Edit Panel in a dialog without selecting an element
  */
  public void newAction()
  {
    TableModel myModel ;
    JsaModulePanel mpanel = null;
    myModel = table.getModel();

    // A null model also fails the instanceof test, so both cases return here.
    if (!(myModel instanceof JsaListModel) || (myModel == null))
    {
      // don't do anything
      return;
    }
    JsaListModel tblModel = (JsaListModel)myModel;
    Class myClass = tblModel.getQualifier().getBOClass();
    // get the pool
    JsaPool myPool = null;

    // create the new BO by instantiating BO class
    JsaBusinessObject bo = null;
    if (tblModel.getQualifier() != null)
    {
      // Without a pool for the BO class, no object is created and nothing is shown.
      myPool = JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(tblModel.getQualifier().getBOClass());
      if (myPool != null)
      {
        try
        {
          // Needs a public no-argument constructor on the BO class and on the edit panel class;
          // any failure in these steps is only logged below.
          bo = (JsaBusinessObject)myClass.newInstance();

          // add new object to our pool
          myPool.addObject(bo);
          // instantiate a panel of the tables class type
          mpanel = (JsaModulePanel)table.editPanelClass.newInstance();

          // call the edit panel
          PricingCenterTools.generatePCEditPanelDialog(bo,this,mpanel);
        }
        catch (Exception e)
        {
          PricingCenterUtils.logStackTrace(2, "Problem creating edit panel dialog...", e);
        }
      }
    }
  }

  /**
   * Delete the currently selected elements
   */
  public void deleteAction()
  {
		// finish any cell editing still in progress first
		stopTableCellEditing();
		
		// Cell editing is already stopped here, so a refused confirmation still leaves the cell
		// edit finished.
		if (!allowEditOrDelete())
			return;
		
		// delete all selected items of the table
    table.deleteSelectedItems();
    // get selected item and reselect another one
    int[] idx = table.getSelectedRows();
    JsaListModel myModel = (JsaListModel) table.getModel();
    if (idx.length < 1) // no selections
      return;

    // The selection is read after deleting. If the first index is now at or past the last row, the
    // last row is selected instead. Example: 5 rows remain and idx[0] is 7, so row 4 is selected.
    if (idx[0] < myModel.getSize() - 1)
      table.getSelectionModel().setSelectionInterval(idx[0], idx[0]);
    else
      table.getSelectionModel().setSelectionInterval(myModel.getSize() - 1, myModel.getSize() - 1);
  	 configureButtons();
  }

	/**
	 * Ends a running cell edit so a pending value is not left open while rows change.
	 */
	public void stopTableCellEditing()
	{
		TableCellEditor editor = table.getCellEditor();
		if (editor != null)
			editor.stopCellEditing();
	}
	
  /**
   * Create/return a panel containing buttons
   *
   * @return JsaPanel the button panel
   */
  public JsaPanel getButtonPanel()
  {
    // Built on the first call only; that call also adds the panel to the SOUTH area.
    if (buttonPanel == null)
    {
      createButtonPanel();
    }
    return buttonPanel;
  }

  /**
   * ListSelectionListener
   *
   */
  public void valueChanged(ListSelectionEvent e)
  {
    // configure the buttons
    configureButtons();
  }

// ------------------------------------------------------------------
//  P R I V A T E   M E T H O D S
// ------------------------------------------------------------------

  /**
   * Create the button panel
   *
   */

  private void createButtonPanel()
  {
    // create the panel
    buttonPanel = new JsaPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// create the 'View' button if the database is read-only or Data-Migration is enabled
		if ((mDbReadOnly) || (mDataMigrationEnabled))
		  createViewButton();
      
		// create the new/edit/delete buttons
    createEditButton();
    createNewButton();
    createDeleteButton();
    // Reads table rights and, in view mode, mViewButton, so it needs the table and the View button
    // created above.
    configureButtons();

    // glue the buttons
    buttonPanel.add(Box.createHorizontalGlue());

    // The View button goes left of New, Edit and Delete; the glue above pushes all of them to the
    // right edge.
    if ((mDbReadOnly) || (mDataMigrationEnabled))
		{
			buttonPanel.add(mViewButton);
			buttonPanel.add(Box.createHorizontalStrut(5));
		}
		
    // add the buttons
    buttonPanel.add(mNewButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    
    buttonPanel.add(mEditButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    
    buttonPanel.add(mDeleteButton);
    buttonPanel.add(Box.createHorizontalStrut(5));

    // create the button list
    mButtonList = new ArrayList(5);

    mButtonList.add(0, mNewButton);
    mButtonList.add(1, mEditButton);
    mButtonList.add(2, mDeleteButton);
    if ((mDbReadOnly) || (mDataMigrationEnabled))
			mButtonList.add(3, mViewButton);

		// the button list always holds at least 3 buttons
    SwingHelper.setPreferredButtonSize(mButtonList);

    // add the button panel
    add(buttonPanel, BorderLayout.SOUTH);
  }

	private void createViewButton()
	{
		mViewButton = new JsaButton();
		mViewButton.setNlsCaption(JsaNLS.getNLS("MENUITEM.VIEW"));
		mViewButton.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent event)
				{
					// break on empty selection
					if (!isValidTableSelection())
						return;

					viewAction();
				}
			}
		);
	}

  /**
   * Create the Edit button
   *
   */
  private void createEditButton()
  {
    mEditButton = new JsaButton();
    mEditButton.setNlsCaption(JsaNLS.getNLS("MENUITEM.EDIT"));
    mEditButton.addActionListener(mEditButtonListener);
  }

  /**
   * Create the New button
   *
   */
  private void createNewButton()
  {
    mNewButton = new JsaButton();
    mNewButton.setNlsCaption(JsaNLS.getNLS("MENUITEM.NEW"));
    mNewButton.addActionListener
    (
				new java.awt.event.ActionListener()
				{
          public void actionPerformed(java.awt.event.ActionEvent event)
          {
            // break on invalid edit panels
            // does this class use edit panels?
            if (!isValidEditPanel())
              return;

  	        newAction();
          }
    		}
    );
  }

  /**
   * Create the delete button
   *
   */

  private void createDeleteButton()
  {
    mDeleteButton = new JsaButton();
    mDeleteButton.setNlsCaption(JsaNLS.getNLS("MENUITEM.DELETE"));
    mDeleteButton.addActionListener(mDeleteButtonListener);		
  }

  /**
   * configure the buttons depending on the table selections etc
   *
   */

  private void configureButtons()
  {
    // in DataMigrationEnabled or DbReadOnly mode the View button is only
    // enabled for a valid table selection
    if ((mDbReadOnly) || (mDataMigrationEnabled))
		{
			// mViewButton exists only in these two modes, so it is touched only under the same
			// condition.
			if (isValidTableSelection())
				mViewButton.setEnabled(true);
			else
				mViewButton.setEnabled(false);
		}
		
    
    // Edit needs write access, an edit panel, exactly one selected row and an active change set.
    // Data migration alone does not disable it.
    if ((!mDbReadOnly) && (isValidEditPanel()) && (isValidTableSelection()) &&
				(CSUtil.isChangeSetActive()))
      mEditButton.setEnabled(true);
    else
      mEditButton.setEnabled(false);

    // New ignores the selection and depends on the table's insert rights instead.
    if ((!mDbReadOnly) && (isValidEditPanel()) && (table.insertRights) &&
        (CSUtil.isChangeSetActive()))
      mNewButton.setEnabled(true);
    else
      mNewButton.setEnabled(false);

    // Unlike Edit, Delete accepts any number of selected rows above zero.
    if ((!mDbReadOnly) && (table.getSelectedRows().length > 0) && 
			 (table.deleteRights) && (CSUtil.isChangeSetActive()))
      mDeleteButton.setEnabled(true);
    else
      mDeleteButton.setEnabled(false);
  }

  /**
   * Returns the number of table elements to be processed.
   * Edit works on 1 element at a time.
   *
   */
  private int getEditElementCount()
  {
    // Fixed at 1, so a valid selection is always exactly one row.
    return 1;
  }

  /**
   * Returns true if the list panel contains a valid edit panel
   *
   */
  private boolean isValidEditPanel()
  {
    if (getPanelDescription().editPanelClass != null)
      return true;
    else
      return false;
  }

  /**
   * Returns true if the table selection is valid
   *
   */
  private boolean isValidTableSelection()
  {
    if ((table.getSelectedRows().length > 0) &&
        (table.getSelectedRows().length <= getEditElementCount()))
      return true;
    else
      return false;
  }

  @Override
  public void setPanelDescription(JsaPanelDescription aPanelDescription)
  {
    super.setPanelDescription(aPanelDescription);
    // Every new description builds a new table through initTable, so the table's model has to be
    // filled again by refreshTable.
    initTable();
  }

  public void initTable()
  {
    // The CENTER and SOUTH constraints used for the table and the button panel need a
    // BorderLayout.
    setLayout(new BorderLayout());
    this.table = new JsaTblPlus
    (
      panelDescription.moduleName,
      panelDescription.editPanelClass,
      panelDescription.boClass,
      panelDescription.dbSession,
      panelDescription.dbAlias,
      this
    );
    
    this.table.getPopupMenu().setRepaintContainer(this);
    add(new JsaScrollPane(table), BorderLayout.CENTER);

		// Popup items are matched by their localized caption. Only the first registered listener
		// is replaced, so each matched item needs at least one listener.
		if ((mClassName != null) && (mClassName.equals(DISCOUNT_MODEL_LISTPANE_CLASS)))
		{
			// replace the listeners of the popup's edit and delete items with the panel's own
			JPopupMenu mypop = table.getPopupMenu();
			int numItems = mypop.getComponentCount();
			for (int w = 0; w < numItems; w++)
			{
				Component myComp = mypop.getComponent(w);    
				if (myComp instanceof JsaMenuItem)
				{
					if (((JsaMenuItem)myComp).getText().equals(JsaNLS.getNLS("MENUITEM.EDIT")))
					{
						((JsaMenuItem)myComp).removeActionListener(((JsaMenuItem)myComp).getActionListeners()[0]);
						((JsaMenuItem)myComp).addActionListener(mEditButtonListener);
					}
					else
					if (((JsaMenuItem)myComp).getText().equals(JsaNLS.getNLS("MENUITEM.DELETE")))
					{
						((JsaMenuItem)myComp).removeActionListener(((JsaMenuItem)myComp).getActionListeners()[0]);
						((JsaMenuItem)myComp).addActionListener(mDeleteButtonListener);
					}
				}
			}
		}
  }

  public JsaTblPlus getTable()
  {
    return table;
  }

  public void refreshTable() throws JsaDBException
  {
    JsaListModel myModel = null;
    // The first call builds the list model from the pool manager and marks the table filled. Later
    // calls only refresh the pool, and only when refreshOnDisplay is set.
    JsaPoolManager poolmgr = panelDescription.dbSession.getPoolManager();
    if (!table.filled)
    {
      myModel = poolmgr.getList(new JsaQualifier(panelDescription.boClass));
      myModel.setMap(panelDescription.attributeMap);
      table.setModel(myModel);
      table.filled = true;
    }
    else
    if (panelDescription.refreshOnDisplay)
    {
      myModel = (JsaListModel)table.getModel();
      ((JsaPool)poolmgr.getPools().get(myModel.getClassName())).refresh();
    }
  }

  /**
   * Returns a pointer to the item that is currently in focus
   *
   */
  public JsaBusinessObject getSelectedBO()
  {
    // Callers need a selection. With none, getSelectedRow gives -1.
    int r = table.getSelectedRow();
    JsaListModel myModel = (JsaListModel)table.getModel();
    JsaBusinessObject lElement = (JsaBusinessObject)myModel.getElementAt(r);
    return lElement;
  }

//
// asks for confirmation only for the discount model list panel
//
  private boolean allowEditOrDelete()
  {
		if ((mClassName != null) && (mClassName.equals(DISCOUNT_MODEL_LISTPANE_CLASS)))
		{	
			OptionalDialog owndlg = new OptionalDialog
								(
									PricingCenter.getInstance().getApplicationFrame(),
									mBundle.getString("discount.discountmodel.referred"),
									mBundle.getString("pricingcenter.name"),
									mBundle.getString("discountmodel.deleteedit.key"),
									1,
									0
								);
			owndlg.setVisible(true);
			// Only a response of 0 allows the edit or delete; any other response blocks it.
			return (owndlg.getUserResponse() == 0) ? true : false;
		}
		return true; // allow it for all other panels
	}

  /**
   * Free all resources.
   */
  @Override
  public void disposeAllResources()
  {
    mButtonList = null;
    buttonPanel = null;
    mViewButton = null;
    mEditButton = null;
    mNewButton = null;
    mDeleteButton = null;

	  // The list model is removed from the pool manager before it disposes itself.
	  if ( table != null )
	  {
		  JsaGlobal.DEFAULT_DBSESSION.getPoolManager().removeListModel((JsaListModel)table.getModel()) ;
		  ((JsaListModel)table.getModel()).disposeAllResources();
	  }
    // After this, every method that uses table throws, so the panel must not be reused.
    table = null;
  	super.disposeAllResources();
  }

	class DeleteButtonListener implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			// break on invalid edit panels
			// does this class use edit panels?
			if ((!isValidEditPanel()) || (table.getSelectedRows().length <= 0))
				return;
			
			// Parents the confirmation dialog on this panel.
			JsaExceptionHandler.setParent(SmaccListPanel.this);

			// discount models are confirmed in allowEditOrDelete, all others here
			if ((mClassName != null) && (mClassName.equals(DISCOUNT_MODEL_LISTPANE_CLASS)))
				deleteAction();
			else
			{	
				// Deletes only when the confirmation returns 0.
				if (JsaExceptionHandler.processYesNoConfirm("GLOBAL.CONFIRM", "GLOBAL", "DELETE_MSG") == 0)
					deleteAction();
			}
		}
	}

	class EditButtonListener implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			// break on invalid edit panels
			//	does this class use edit panels?
			if ((!isValidEditPanel()) || (!isValidTableSelection()))
				return;			
			editAction();
		}
	}}
