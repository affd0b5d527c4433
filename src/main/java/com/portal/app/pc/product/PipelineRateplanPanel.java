/*
 * Shows which pipeline rate plan a product uses and offers three buttons: edit the plan in a rate
 * plan dialog, open the toolbox, or ask to drop the association, which is reported to listeners as
 * an "unassociation" property change. When the PricingCenter data-migration value is 2, a card
 * panel beside the buttons shows either the active change set or a choice of existing change set,
 * new change set or none; other values show the buttons alone. setData drives each refresh, and
 * the change-set handlers keep mCurrentChangeSet and the application's active change set in step
 * before switching cards. The rate plan is read by a hand-built query on its code, and confirmed
 * edits come back into the panel through setData.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.datamigration.ChangeSetDialog;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.intsmacc.db.tariff.IntRateplan;
import com.solution42.intsmacc.db.tariff.RateplanFramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.fieldmanager.JsaFieldManager;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *  Panel for the pipeline rate plan of a product.  We use card layout to
 *  switch between panel with active Change Set or panel for creating new change set.
 */
public class PipelineRateplanPanel extends JPanel {

  /**
   * Card names under which init adds the two change-set panels to mSmaccCardPanel; CardLayout.show
   * must be given the same strings to switch between them.
   */
  private static final String DISPLAY_ACTIVE_CHANGE_SET_PANEL = "Active Change Set";
  private static final String DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL = "No Active Change Set";
  private static final String SPACE = " ";

  /**
   * Rate plan code last given to setData; it is matched in getPipeLineRatePlan's query and sent as
   * the old value of the unassociation event. It stays null until setData receives a non-null
   * name.
   */
  private String mSmaccRatePlanName;

  //the panel components
  private JLabel mSmaccNameLbl = new JLabel();
  /**
   * Shows the bundle prefix plus the active change set's toString, filled by
   * updatePanelForDataMigration.
   */
  private JLabel mChangeSetLabel = new JLabel();
  private JPanel mSmaccRatePlanPanel = new JPanel();
  /**
   * Holds the two change-set cards; init replaces this instance with a new one before giving it
   * the card layout.
   */
  private JPanel mSmaccCardPanel = new JPanel();
  private JPanel mSmaccPanelWithActiveCS;
  private JPanel mSmaccPanelWithNoActiveCS;
  private JPanel mSmaccPanelOnly;
  private JPanel mButtonPanel;
  private JRadioButton mChangeSetRadio;
  private JRadioButton mNewChangeSetRadio;
  private JRadioButton mNoChangeSetRadio;
  private JComboBox mChangeSetCombo;
  private JButton mEditSmaccRatePlanBtn;
  private JButton mViewToolsBtn;
  // The button to unassociate a pipeline rate plan from a pipeline product
  private JButton mChangeRatePlanBtn;
  private CardLayout mCardlayout;

  //the rate plan controllers
  private RateplanFramePanel mSmaccRPFramePanel;

  //internal instances
  private ResourceBundle mBundle;
  /**
   * Fires the unassociation event to listeners added with addPipeLineRatePlanListener.
   */
  private PropertyChangeSupport mPropChanges = new PropertyChangeSupport(this);

  /**
   * Connection flag from the last setData call; the radio handlers and setActiveChangeSet enable
   * buttons from it rather than asking PricingCenter again.
   */
  private boolean mConnected;
  /**
   * Change set the panel currently works with, taken from the application's active change set or
   * from the combo selection.
   */
  private ChangeSet mCurrentChangeSet;

  /**
   *  constructor.
   */
  public PipelineRateplanPanel() {
    // init must run first: it creates the buttons, radios and combo that setData and the handlers
    // use.
    init();
  }

  /**
   *  add a listener to be notified when the rate plan is unassociated.
   *  @param pListener - add this listener.
   */
  public void addPipeLineRatePlanListener(PropertyChangeListener pListener) {
    mPropChanges.addPropertyChangeListener(pListener);
  }

  /**
   *  remove a listener - removed the given listener.
   *  @param pListener - remove this listener.
   */
  public void removePipeLineRatePlanListener(PropertyChangeListener pListener) {
    mPropChanges.removePropertyChangeListener(pListener);
  }

  /**
   *  set the data in this panel.
   *  @param pSmaccRatePlanName - the name of the rate plan.
   *  @param pConnected - if the status smacc is connected.
   */
  public void setData(String pSmaccRatePlanName, boolean pConnected) {
    // A null name keeps the previous name and label text, so only the connection flag and button
    // states change.
    if (pSmaccRatePlanName != null){
      mSmaccRatePlanName = pSmaccRatePlanName;
      mSmaccNameLbl.setText(mBundle.getString("product.integrate.pipeline.rateplan.prefix") + mSmaccRatePlanName);
    }
    mConnected = pConnected;
    // Only mode 2 has the change-set cards, so only then are they refreshed.
    if (PricingCenter.getInstance().getDataMigration() == 2){
      updatePanelForDataMigration();
    }
    // These run after the data-migration refresh, so they set the final enabled state of all three
    // buttons: each is on only when connected and permission 1 is granted.
    boolean hasPermission = PricingCenter.getInstance().hasPermission(1);
    mEditSmaccRatePlanBtn.setEnabled(pConnected && hasPermission);
    mViewToolsBtn.setEnabled(pConnected && hasPermission);
    mChangeRatePlanBtn.setEnabled(pConnected && hasPermission);
  }

  /**
   *  update the panel with the new object (based on the given confirmation).
   */
  public void performOkAction() {
    // Runs from the OK and Apply buttons of the dialog opened by performEditSmaccRPAction; the
    // edited fields are copied into the displayed rate plan, its code becomes the shown name, and
    // the connected flag is forced to true.
    JsaFieldManager lFM = mSmaccRPFramePanel.getFieldManager();
    lFM.fillObjectFromPanel();
    IntRateplan lRateplan = (IntRateplan) lFM.getDisplayedObject();
    setData(lRateplan.getCodeColumn(), true);
  }

  /**
   *  Performs an unassociation between pipeline rate plan and pipeline product
   */
  public void performUnassociation() {
    // Asks the user to confirm first; the panel keeps its own name and leaves the actual removal
    // to the listeners.
    OptionalDialog lDialog = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
        mBundle.getString("product.smaccpanel.msg.unassociate"),
        mBundle.getString("pricingcenter.name"),
        mBundle.getString("unassociate.confirm.key"), 3,
        2);

    lDialog.setVisible(true);

    // Only a response of 0 fires the event, with the current code as old value and null as new
    // value; any other response does nothing.
    if (lDialog.getUserResponse() == 0) {
      mPropChanges.firePropertyChange("unassociation", mSmaccRatePlanName, null);
    }
  }

  /**
   *  triggered when the 'edit' all button has been pushed. We will get the rate
   *  plan associated to the smacc rate plan name specified and open the rate plan
   *  dialog.
   */
  public void performEditSmaccRPAction() {
    // A null result means the lookup already reported a failure by error dialog or log, so no
    // dialog opens.
    IntRateplan lRateplan = getPipeLineRatePlan();
    if (lRateplan == null) {
      return;
    }

    //the rate plan dialog...
    PricingCenterDialog lCreatePKDialog;
    lCreatePKDialog = DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
        ProductDialog.class.getName());
    PricingCenterJsaDialog lProdDialog = new PricingCenterJsaDialog(
        lCreatePKDialog);
    // A fresh frame panel per call; it replaces the field that performOkAction reads, so OK and
    // Apply act on the most recently opened dialog.
    mSmaccRPFramePanel = new RateplanFramePanel();
    
    // detemine if panel is read only, based on data migration and the active change set
    if (PricingCenter.getInstance().getDataMigration() == 2){
      if (PricingCenter.getInstance().getActiveChangeSet() == null || mNoChangeSetRadio.isSelected()){
        mSmaccRPFramePanel.setReadOnly(true);
      } else {
        mSmaccRPFramePanel.setReadOnly(false);
      }
    } else {
      mSmaccRPFramePanel.setReadOnly(false);
    }

    // Both OK and Apply write the edited values back into this panel through performOkAction.
    mSmaccRPFramePanel.getButtonPanel().getOkButton().addActionListener(
      new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        performOkAction();
      }
    });

    mSmaccRPFramePanel.getButtonPanel().getApplyButton().addActionListener(
      new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        performOkAction();
      }
    });

    try {
      // Throws when the user lacks the right for this module; a warning is shown and the dialog is
      // neither filled nor displayed.
      lProdDialog.setModulePanel(mSmaccRPFramePanel);
    } catch (JsaNoRightException jsanre) {
      JsaExceptionHandler.setParent(this);
      JsaExceptionHandler.processNoRightWarning(jsanre.getModuleName(), jsanre.getMessage());
      return;
    }
    //the dialog and associated controller are created, now set the object
    //into the controller - show the dialog...
    mSmaccRPFramePanel.setBO(lRateplan);
    mSmaccRPFramePanel.getFieldManager().setPanelReferenceToObject(lRateplan);

    // Modal, so this call returns only after the dialog closes; the OK and Apply handlers run
    // meanwhile.
    lProdDialog.setModal(true);
    lProdDialog.setVisible(true);
  }

  /**
   * Opens the toolbox as a modal dialog owned by the product dialog from DialogFactory.
   */
  public void performViewToolsAction() {
    PricingCenterDialog lTextDialog;
    lTextDialog = DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
    ProductDialog.class.getName());

    Toolbox lTools = Toolbox.createToolbox(lTextDialog);
    lTools.setModal(true);
    lTools.setVisible(true);
  }
  
  private void updatePanelForDataMigration(){
    // The application's active change set decides the card: with none the selection card is shown,
    // otherwise its name is shown and the buttons follow mConnected.
    mCurrentChangeSet = PricingCenter.getInstance().getActiveChangeSet();
    if (mCurrentChangeSet == null){
      updatePipelinePanelWithConnection();
    } else {
      boolean hasPermission = PricingCenter.getInstance().hasPermission(1);
      // Edit and tools follow the connection alone here; only unassociation also needs permission
      // 1.
      mEditSmaccRatePlanBtn.setEnabled(mConnected);
      mViewToolsBtn.setEnabled(mConnected);
      mChangeRatePlanBtn.setEnabled(mConnected && hasPermission);
      // Label text is the bundle prefix, one space, then the change set's toString.
      StringBuffer sb = new StringBuffer(mBundle.getString("product.integrate.pipeline.changeset.prefix"));
      sb.append(SPACE);
      sb.append(mCurrentChangeSet.toString());
      mChangeSetLabel.setText(sb.toString());
      mCardlayout.show(mSmaccCardPanel, DISPLAY_ACTIVE_CHANGE_SET_PANEL);
    }    
  }  
  
  private void updatePipelinePanelWithConnection(){
      // Uses PricingCenter's live connection state, not mConnected, to decide what the user may
      // choose.
      boolean isConnected = PricingCenter.getInstance().isSmaccConnected();
      boolean hasPermission = PricingCenter.getInstance().hasPermission(1);
      if (isConnected){
        if (hasPermission){
          // Selecting this radio fires its item listener when the selection changes, which loads
          // the combo; index 0 is the blank entry, which the combo listener ignores, so no change
          // set becomes active yet.
          mChangeSetRadio.setSelected(true);
          loadNonExportedChangeSets();
          mChangeSetCombo.setEnabled(true);
          mChangeSetCombo.setSelectedIndex(0);
        } else {
          // Without permission the no-change-set choice is preselected; setSelected fires no
          // ActionEvent, so that radio's action handler does not run here.
          mNoChangeSetRadio.setSelected(true);
        }
        // Editing stays off until a change set is chosen or the no-change-set radio is clicked;
        // setData's final lines may change this again right after.
        mEditSmaccRatePlanBtn.setEnabled(false);
      }
      // All four selection controls are usable only with both a connection and permission 1.
      mChangeSetRadio.setEnabled(isConnected && hasPermission);
      mChangeSetCombo.setEnabled(isConnected && hasPermission);
      mNewChangeSetRadio.setEnabled(isConnected && hasPermission);
      mNoChangeSetRadio.setEnabled(isConnected && hasPermission);
      mCardlayout.show(mSmaccCardPanel, DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL);
  }
  
  /*
   * Create a change set list, starting with an empty entry
   */
  private ArrayList loadNonExportedChangeSets(){
    ArrayList lCurrentChangeSets;
    lCurrentChangeSets = ChangeSetUtils.getNonExportedAndInactiveChangeSets();
    // Index 0 is a blank entry meaning no choice; for example change sets A and B give blank, A,
    // B, and picking index 2 makes B active through the combo listener.
    lCurrentChangeSets.add(0, "");
    return lCurrentChangeSets;
  }

  /**
   *  get the pipeline rate plan owner by this product.
   *@return  the pipeline rate plan associated to this smacc rate plan.
   */
  private IntRateplan getPipeLineRatePlan() {
    // create a dummy ifw rate plan to build the query from...
    IntRateplan lFilter = new IntRateplan();
    lFilter.setCodeColumn(mSmaccRatePlanName);

    //get the description and then add a where clause.
    String lQuery = lFilter.getSelectSelfDescription();
    // Precondition: the select text contains lowercase where before into; the part between them is
    // replaced with a match on the code and the text from into onward is kept. If either word is
    // missing, substring throws here, outside the try.
    int lWhereStart = lQuery.indexOf("where");
    int lWhereEnd = lQuery.indexOf("into");

    StringBuffer sbQuery = new StringBuffer(lQuery.substring(0, lWhereStart));
    sbQuery.append("where ifw_rateplan.code = '");
    // escape quotes so the name stays inside the string literal
    sbQuery.append(mSmaccRatePlanName == null ? null : mSmaccRatePlanName.replace("'", "''"));
    sbQuery.append("' ");
    sbQuery.append(lQuery.substring(lWhereEnd));
    lQuery = sbQuery.toString();
   
    JsaResult lResult = null;
    // The result is null if the select throws or finds no row. The no-row branch also shows the
    // not-found error.
    IntRateplan lReturnProduct = lFilter;
    try {
      lResult = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().
          select(IntRateplan.class, lQuery);
      // Only the first row is used.
      if (lResult.hasNext()) {
        lReturnProduct = (IntRateplan) lResult.getObject();
      }else{
        Object[] lArgs = {mSmaccRatePlanName};
        String lMsg = MessageFormat.format(mBundle.getString("product.smaccpanel.err.rateplannotfound"),lArgs);
        // Shows the not-found message with the code filled into the bundle pattern.
        PricingCenterUtils.showErrorDialog(getParentDialog(), lMsg);
        lReturnProduct = null;
      }
    } catch (Exception lEx) {
      // Any select failure is only logged; the caller gets null and no dialog is shown.
      PricingCenterUtils.logStackTrace(2, "Problem getting rate plan...", lEx);
      lReturnProduct = null;
    } finally {
      // The result is closed whether or not a row was read; a close failure is printed and does
      // not change the returned value.
      if (lResult != null) {
        try {
          lResult.closeResult();
        } catch (JsaDBException excp) {
          excp.printStackTrace();
        }
      }
    }
    return (lReturnProduct);
  }

  /**
   *  Creates the panel.
   */
  private void init() {
    // The bundle must be set before any other step, since every label and button text comes from
    // it.
    mBundle = PricingCenter.getInstance().getResourceBundle();

    //create the layout...
    JPanel lPLPanel;
    JLabel lPkLbl = new JLabel();
    GridBagConstraints lGbc = new GridBagConstraints();
    mSmaccCardPanel = new JPanel();
    mCardlayout = new CardLayout(0, 0);
    mSmaccCardPanel.setLayout(mCardlayout);

    BorderLayout bl = new BorderLayout();
    setLayout(new BorderLayout());
    // Added now; the panel gets its GridBagLayout further down, before anything is placed in it.
    add(mSmaccRatePlanPanel, BorderLayout.CENTER);

    //create the name panel on the top...
    lPLPanel = new JPanel();
    JPanel lRightPanel = new JPanel();
    lPkLbl.setText(mBundle.getString("product.smaccpanel.info.lbl"));
    mSmaccNameLbl.setText(mBundle.getString("common.label.name"));

    //create the button panel and the change set panels.
    mButtonPanel = createButtonPanel();
    // Both cards are built in every mode, so the radios, combo and change-set label exist even
    // when the card panel is not shown.
    mSmaccPanelWithActiveCS = createPanelWithActiveCS();
    mSmaccPanelWithNoActiveCS = createPipelineInfoPanelWithNoActiveChangeSet();
    mSmaccCardPanel.add(mSmaccPanelWithActiveCS, DISPLAY_ACTIVE_CHANGE_SET_PANEL);
    mSmaccCardPanel.add(mSmaccPanelWithNoActiveCS, DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL);
    mSmaccRatePlanPanel.setLayout(new GridBagLayout());
    lPLPanel.setLayout(new GridBagLayout());
    // lGbc is reused for every add; GridBagLayout copies the constraints when a component is
    // added, so each field is set again before the next add.
    lGbc.gridx = 0;
    lGbc.gridy = 0;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.WEST;
    lGbc.fill = GridBagConstraints.NONE;
    lPLPanel.add(lPkLbl, lGbc);

    lGbc.gridx = 0;
    lGbc.gridy = 1;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.WEST;
    lGbc.fill = GridBagConstraints.NONE;
    lPLPanel.add(mSmaccNameLbl, lGbc);
    // The north area stacks the info label in row 0 and the rate plan name in row 1.
    this.add(lPLPanel, BorderLayout.NORTH);
   
    int dataMigrationVersion = PricingCenter.getInstance().getDataMigration();
    // Values 0 and 1 show the buttons alone, centred; any other value puts the card panel in
    // column 0, stretched both ways, and the buttons at the east of column 1.
    if ((dataMigrationVersion == 0) || (dataMigrationVersion == 1)) {
      lGbc.gridx = 0;
      lGbc.gridy = 0;
      lGbc.gridwidth = 1;
      lGbc.gridheight = 1;
      lGbc.weightx = 1.0;
      lGbc.weighty = 0;
      lGbc.anchor = GridBagConstraints.CENTER;
      lGbc.fill = GridBagConstraints.NONE;
      mSmaccRatePlanPanel.add(mButtonPanel, lGbc);
    } else {
      lGbc.gridx = 0;
      lGbc.gridy = 0;
      lGbc.gridwidth = 1;
      lGbc.gridheight = 1;
      lGbc.weightx = 1.0;
      lGbc.weighty = 0;
      lGbc.anchor = GridBagConstraints.CENTER;
      lGbc.fill = GridBagConstraints.BOTH;
      mSmaccRatePlanPanel.add(mSmaccCardPanel, lGbc);
      lGbc.gridx = 1;
      lGbc.gridy = 0;
      lGbc.gridwidth = 1;
      lGbc.gridheight = 1;
      lGbc.weightx = 1.0;
      lGbc.weighty = 0;
      lGbc.anchor = GridBagConstraints.EAST;
      lGbc.fill = GridBagConstraints.NONE;
      mSmaccRatePlanPanel.add(mButtonPanel, lGbc);
    }
  }

  /**
   *  build the button panel on the right of this panel.
   *@return  the panel.
   */
  private JPanel createButtonPanel() {
    JPanel lPanel = new JPanel();
    lPanel.setLayout(new BorderLayout());
    mEditSmaccRatePlanBtn = new JButton(mBundle.getString(
        "product.common.button.txt"));
    mViewToolsBtn = new JButton(mBundle.getString(
        "product.smaccpanel.viewtoolsbtn.txt"));
    mChangeRatePlanBtn = new JButton(mBundle.getString(
        "product.smaccpanel.changerateplanbtn.txt"));
    // Edit goes north, unassociate in the centre, tools south.
    lPanel.add(mChangeRatePlanBtn, BorderLayout.CENTER);
    lPanel.add(mViewToolsBtn, BorderLayout.SOUTH);
    lPanel.add(mEditSmaccRatePlanBtn, BorderLayout.NORTH);

    //hook the listeners...
    mEditSmaccRatePlanBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        performEditSmaccRPAction();
      }
    });
    //this is the stop association button...
    mChangeRatePlanBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        performUnassociation();
      }
    });
    
    mViewToolsBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent pEvent) {
        performViewToolsAction();
      }
    });

    return (lPanel);
  }

  private JPanel createPipelineInfoPanelWithNoActiveChangeSet(){
    JPanel lInfoPanel;
    JPanel lMainPanel;

    //build the panel's structure...
    lInfoPanel = new JPanel();
    lMainPanel = new JPanel();
    lInfoPanel.setLayout(new GridBagLayout());
    lMainPanel.setLayout(new GridBagLayout());
    GridBagConstraints lGbc = new GridBagConstraints();

    lGbc.gridx = 0;
    lGbc.gridy = 0;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.WEST;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    JLabel label = new JLabel(mBundle.getString("product.integrate.pipeline.changeset.viewrateplan.label"));
    
    //set the label into bold mode
    Font font = label.getFont();
    if (font != null) {
      label.setFont(font.deriveFont(Font.BOLD));
    }
    lInfoPanel.add(label, lGbc);

    lGbc.gridx = 0;
    lGbc.gridy = 1;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    mChangeSetRadio = new JRadioButton(mBundle.getString("product.integrate.pipeline.changeset.changeset.radio"));
    lInfoPanel.add(mChangeSetRadio, lGbc);

    lGbc.gridx = 0;
    lGbc.gridy = 2;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    mChangeSetCombo = new JComboBox();
    lInfoPanel.add(mChangeSetCombo, lGbc);
    
    lGbc.gridx = 0;
    lGbc.gridy = 3;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    mNewChangeSetRadio = new JRadioButton(mBundle.getString("product.integrate.pipeline.changeset.newchangeset.radio"));
    lInfoPanel.add(mNewChangeSetRadio, lGbc);
    
    lGbc.gridx = 0;
    lGbc.gridy = 4;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    mNoChangeSetRadio = new JRadioButton(mBundle.getString("product.integrate.pipeline.changeset.nochangeset"));
    lInfoPanel.add(mNoChangeSetRadio, lGbc);
    // The group lets at most one of the three choices be selected at a time.
    ButtonGroup group = new ButtonGroup();
    group.add(mChangeSetRadio);
    group.add(mNewChangeSetRadio);
    group.add(mNoChangeSetRadio);   
    
    // An item listener runs on programmatic setSelected as well as clicks, so
    // updatePipelinePanelWithConnection reaches it; the combo gets a freshly loaded list each time
    // and editing waits for a pick.
    mChangeSetRadio.addItemListener(new ItemListener(){
      
      public void itemStateChanged(ItemEvent i){
        if(mChangeSetRadio.isSelected()){
          ArrayList lCurrentChangeSets = loadNonExportedChangeSets();
          DefaultComboBoxModel lChangeSetContent = new DefaultComboBoxModel(lCurrentChangeSets.toArray());
          mChangeSetCombo.setModel(lChangeSetContent);
          mEditSmaccRatePlanBtn.setEnabled(false);
          mChangeSetCombo.setEnabled(true);
        }
      }   
    });
    
    // Action listeners run only on user clicks; choosing no change set lets editing follow
    // mConnected, and performEditSmaccRPAction then opens the rate plan read-only because this
    // radio is selected.
    mNoChangeSetRadio.addActionListener(new ActionListener(){
      
      public void actionPerformed(ActionEvent a){
        if(mNoChangeSetRadio.isSelected()){
          mChangeSetCombo.setEnabled(false);
          mEditSmaccRatePlanBtn.setEnabled(mConnected);
        }
      }
    });
    
    // Opens a change set dialog for a new, empty change set owned by the product dialog, then
    // rereads the application's active change set; if none is set, setActiveChangeSet falls back
    // to the selection card.
    mNewChangeSetRadio.addActionListener(new ActionListener(){
      
      public void actionPerformed(ActionEvent a){
        if(mNewChangeSetRadio.isSelected()){
          mChangeSetCombo.setEnabled(false);
          ChangeSet lCS = new ChangeSet();
          ProductDialog lParent = getParentDialog();
          ChangeSetDialog lDialog = (ChangeSetDialog)DialogFactory.getDialog(lParent,
                                                                             ChangeSetDialog.class.getName());

          lDialog.setData(lCS, false);
          lDialog.setVisible(true);
          mCurrentChangeSet = PricingCenter.getInstance().getActiveChangeSet();
          setActiveChangeSet();
        }
      }   
    });
    
    // Reacts only to a newly selected entry other than the blank one at index 0.
    mChangeSetCombo.addItemListener(new ItemListener(){

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED){
          if (mChangeSetCombo.getSelectedIndex()!= 0){
            mCurrentChangeSet = (ChangeSet)mChangeSetCombo.getSelectedItem();
            // Makes the pick the application's active change set before setActiveChangeSet rereads
            // it, so the active card appears.
            PricingCenter.getInstance().setActiveChangeSet(mCurrentChangeSet);
            setActiveChangeSet();
          }
        }        
      }
    });

    return lInfoPanel;
  }
  
  private JPanel createPanelWithActiveCS(){
    JPanel lInfoPanel;
    JPanel lMainPanel;

    //build the panel's structure...
    lInfoPanel = new JPanel();
    lMainPanel = new JPanel();
    lInfoPanel.setLayout(new GridBagLayout());
    lMainPanel.setLayout(new GridBagLayout());
    GridBagConstraints lGbc = new GridBagConstraints();

    lGbc.gridx = 0;
    lGbc.gridy = 0;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.WEST;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    JLabel label = new JLabel(mBundle.getString("product.integrate.pipeline.changeset.viewrateplan.label"));

    //set the label into bold mode
    Font font = label.getFont();
    if (font != null) {
      label.setFont(font.deriveFont(Font.BOLD));
    }
    lInfoPanel.add(label, lGbc);

    lGbc.gridx = 0;
    lGbc.gridy = 1;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    // The change set label is indented by 5 pixels; the shared insets are changed again below
    // because lGbc is reused.
    lGbc.insets.left = 5;
    lInfoPanel.add(mChangeSetLabel, lGbc);

    lGbc.gridx = 0;
    lGbc.gridy = 2;
    lGbc.gridwidth = 1;
    lGbc.gridheight = 1;
    lGbc.weightx = 1.0;
    lGbc.weighty = 0;
    lGbc.anchor = GridBagConstraints.CENTER;
    lGbc.fill = GridBagConstraints.HORIZONTAL;
    // Puts 10 pixels above the explanation and sets the left indent from the label row back to 0.
    lGbc.insets.top = 10;
    lGbc.insets.left = 0;
    MultiLineLabel explLbl = new MultiLineLabel(mBundle.getString("product.integrate.pipeline.changeset.changesetinfo"));
    lInfoPanel.add(explLbl, lGbc);

    PricingCenterUtils.makeBackgroundLighter(explLbl);

    return lInfoPanel;
  }
  
  /*
   * Enables the buttons and shows the SMACC panel with active change set
   */
  private void setActiveChangeSet(){
    // Buttons are enabled from mConnected first; updatePanelForDataMigration then either keeps
    // these and adds the permission 1 rule for unassociation, or, with no active change set,
    // returns to the selection card and its own button rules.
    mEditSmaccRatePlanBtn.setEnabled(mConnected);
    mViewToolsBtn.setEnabled(mConnected);
    mChangeRatePlanBtn.setEnabled(mConnected);
    updatePanelForDataMigration();    
  }
  
  /**
   *  Returns the parent dialog
   *@return  the parent dialog
   */
  private ProductDialog getParentDialog() {
    // Looks up the product dialog through DialogFactory by class name and casts it; it owns the
    // not-found error and the new change set dialog.
    return (ProductDialog) DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
        ProductDialog.class.getName());
  }
}
