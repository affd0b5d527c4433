/*
 * Edits the event attributes of a UsageMap in a dialog: time-of-day and time-zone modes, minimum
 * event quantity and rounding increment with their units, rounding mode, and the cancelled and
 * inactive rating flags. The constructor builds the controls and their EnumModel-backed combo
 * boxes once, and setData is then called for each map to load its values and reset change
 * tracking. Combo and checkbox listeners write edits straight into the current map. The two
 * decimal fields are copied in only by the OK handler, and only after a key was typed in them. OK
 * validates, then fires a cloned or a changed notification depending on whether setData was asked
 * to work on a copy.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pricing.Constants;
import com.portal.pricing.UsageMap;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog used to display Event Attributes for Usage Maps (Events).
 */

public class EventAttributesDlg extends PricingCenterDialog {
  /**
   * Each combo maps between a display label and the integer code stored in the usage map through
   * the EnumModel installed in loadComboBoxes. setData and the listeners cast the models back to
   * EnumModel, so a combo must not be given a model of another type.
   */
  private JComboBox      mTodCombo            = new JComboBox();
  private JComboBox      mTzCombo             = new JComboBox();
  private JComboBox      mMinEvtQUnitsCombo   = new JComboBox();
  private JComboBox      mRoundingIncUnitsCombo = new JComboBox();
  private JComboBox      mRoundingModeCombo   = new JComboBox();
  private JCheckBox      mCancelChk           = new JCheckBox();
  private JCheckBox      mInActiveChk         = new JCheckBox();
  /**
   * These two fields reach the usage map only in the OK handler, and only when the matching change
   * flag is set. Their fractional digits follow the decimal precision preference read in setData.
   */
  private DecimalTextField mMinEvtQFld          = new DecimalTextField();
  private DecimalTextField mRoundingIncFld      = new DecimalTextField();

  /**
   * Non-null only while editing a copy made by setData with isClone set. The OK handler uses it as
   * the sign to fire a cloned rather than a changed notification.
   */
  private UsageMap       mOriginalUsageMap;
  /**
   * Map that every listener writes into. It is the caller's own object unless setData made a copy,
   * so combo and checkbox edits reach the caller's map at once, and they stay there even if the
   * user then cancels.
   */
  private UsageMap       mCurUM;

  // set when the user types into the corresponding decimal field
  private boolean        mbMinEvtQChanged;
  private boolean        mbRoundingIncChanged;

  /**
   * Filled at the start of initDialog, before any control is built, because every label text and
   * combo entry is read from it.
   */
  private ResourceBundle mBundle;

  /**
   * Constructor
   */
  public EventAttributesDlg(Dialog d) {
    // Builds the controls only once. Values are loaded later through setData, so the same dialog
    // can be reused for several maps.
    super(d);
    initDialog();
  }

  /**
   * Resets the change flags and the original usage map
   */
  @Override
  public void recycle() {
    // Clears per-use state so a reused dialog carries no typed-field flags or clone marker over
    // from the previous map. mCurUM is left alone, since setData replaces it right after.
    mbMinEvtQChanged = false;
    mbRoundingIncChanged = false;
    mOriginalUsageMap = null;
  }

  /**
   * Loads the given usage map into the dialog, working on a copy if isClone is set
   */
  @Override
  public void setData(Object dataObject, boolean isClone) {
    // Anything other than a UsageMap is ignored, and the dialog keeps showing its previous values.
    if (!(dataObject instanceof UsageMap)) {
      return;
    }
    // first recycle
    recycle();

    // initialize display values
    mCurUM = (UsageMap) dataObject;
    // When this preference is set it must parse as an integer. It then fixes how many fractional
    // digits both decimal fields use.
    String strPrecision = PricingCenter.getInstance().getPreferenceSetting(
                                                                           "com.portal.app.pc.decimal.precision");
    if (strPrecision != null) {
      int nPrecision = Integer.valueOf(strPrecision).intValue();
      mMinEvtQFld.setNumFractionalDigits(nPrecision);
      mRoundingIncFld.setNumFractionalDigits(nPrecision);
    }
    // The copy is taken before any combo selection is made below. As a result, the listeners fired
    // by those selections write into the copy and not into the original.
    if (isClone) {
      UsageMap clone = new UsageMap(mCurUM);
      mOriginalUsageMap = mCurUM;
      mCurUM = clone;
    }

    // initialize values
    // Get TOD Mode
    EnumModel todModel = (EnumModel) mTodCombo.getModel();
    // Changing a combo's selection fires its item listener, which writes the mapped code back into
    // mCurUM. The setDirty(false) at the end of this method marks the map clean again after these
    // write-backs. For example, a TOD mode of 2 is looked up to the label from EA.tod.Timed, and
    // that label is selected.
    mTodCombo.setSelectedItem(todModel.getElement(new Integer(mCurUM
        .getToDMode())));

    // Get TZ Mode
    EnumModel tzModel = (EnumModel) mTzCombo.getModel();
    mTzCombo.setSelectedItem(tzModel.getElement(new Integer(mCurUM.getTZMode())));

    // Get Min Quantity Unit
    EnumModel minEvtQModel = (EnumModel) mMinEvtQUnitsCombo.getModel();
    mMinEvtQUnitsCombo.setSelectedItem(minEvtQModel.getElement(new Integer(
        mCurUM.getMinUnits())));

    // Get Increment Quantity Unit
    EnumModel increModel = (EnumModel) mRoundingIncUnitsCombo.getModel();
    mRoundingIncUnitsCombo.setSelectedItem(increModel.getElement(new Integer(
        mCurUM.getIncUnits())));

    // Get Rounding Mode
    EnumModel roundingModel = (EnumModel) mRoundingModeCombo.getModel();
    mRoundingModeCombo.setSelectedItem(roundingModel.getElement(new Integer(
        mCurUM.getRoundingMode())));

    // Get is Rating Cancelled
    mCancelChk.setSelected(mCurUM.isRatingCancelled());

    // Get is Rating Inactive
    mInActiveChk.setSelected(mCurUM.isRatingInactive());

    // Get Min Quantity
    BigDecimal minQty = mCurUM.getMinQuantity();
    // A missing quantity is displayed as Constants.BIG_DECIMAL_DEFAULT. setValue is not a key
    // event, so the change flags stay false and the map's quantity stays null unless the user
    // types in the field.
    if (minQty != null) {
      mMinEvtQFld.setValue(minQty);
    }
    else {
      mMinEvtQFld.setValue(Constants.BIG_DECIMAL_DEFAULT);
    }
    // Get Increment Quantity
    BigDecimal increQty = mCurUM.getIncQuantity();
    if (increQty != null) {
      mRoundingIncFld.setValue(increQty);
    }
    else {
      mRoundingIncFld.setValue(Constants.BIG_DECIMAL_DEFAULT);
    }

    // Set initial state to clean
    mCurUM.setDirty(false);
  }

  /**
   * This programmatically lays out this panel
   */
  private void initDialog() {
    // initialize mBundle
    mBundle = PricingCenter.getInstance().getResourceBundle();
    // The main panel sits in a one-cell container with horizontal fill, so it stretches across the
    // dialog width while staying centred.
    JPanel main = createMainPanel();
    JPanel containerPanel = new JPanel();
    containerPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    containerPanel.add(main, constraints);
    setMainPanel(containerPanel);
    setTitle(mBundle.getString("EA.title"));

    // add listener to the okay button (button id 1)
    setButtonListener(1, new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        performOKAction();
      }

      /**
       * performs the action when the ok button is selected
       */
      private void performOKAction() {
        // validation code goes here
        if (!isDataValid()) {
          // On a validation failure the handler returns without hiding the dialog, so the user can
          // correct the field that was given focus.
          return;
        }

        // update values
        if (mbMinEvtQChanged) {
          BigDecimal minQty = (BigDecimal) mMinEvtQFld.getValue();
          mCurUM.setMinQuantity(minQty);
        }
        if (mbRoundingIncChanged) {
          BigDecimal increQty = (BigDecimal) mRoundingIncFld.getValue();
          mCurUM.setIncQuantity(increQty);
        }
        // This test runs after the quantity setters, so a typed quantity is counted. When nothing
        // is dirty the dialog closes without sending any notification.
        if (mCurUM.isDirty()) {
          // an original usage map is only kept when working on a clone
          if (mOriginalUsageMap != null) {
            fireObjectCloned(mCurUM);
          }
          else {
            fireObjectChanged(mCurUM);
          }
        }
        setVisible(false);
      }
    });

    // add a listener to the cancel button (button id 2)
    setButtonListener(2, new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Only a cancel notification is sent. Nothing the combo and checkbox listeners already
        // wrote into mCurUM is undone here.
        fireCancelSelected();
        setVisible(false);
      }
    });

    // pack this
    pack();
  }

  /**
   * This method is used to create Event Attributes panel
   * 
   * @return the panel holding the event attribute controls
   */
  private JPanel createMainPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    // A single constraints object is reused for every cell, so each step resets whatever insets,
    // weight, fill and anchor it changed before; any setting not reset keeps the previous cell's
    // value. Rows 0 to 5 hold labels in column 0 and editors in column 1. On the two quantity
    // rows, columns 2 and 3 hold the "in" label and the units combo.
    GridBagConstraints gbc = new GridBagConstraints();

    // add labels
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.EAST;

    gbc.insets.left = 5;
    gbc.insets.right = 3;
    p.add(new JLabel(mBundle.getString("EA.todMode.lbl")), gbc);
    // add fields
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    p.add(mTodCombo, gbc);
    mTodCombo.addItemListener(new TODComboListener());

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 3;
    p.add(new JLabel(mBundle.getString("EA.tzMode.lbl")), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    // Editors on a row get a top inset of 2, which the next label row sets back to 0.
    gbc.insets.top = 2;
    p.add(mTzCombo, gbc);
    mTzCombo.addItemListener(new TZComboListener());

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 3;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.minEvt.Quantity.lbl")), gbc);

    // One listener instance serves both decimal fields and tells them apart by the event source.
    DecimalFieldListener decFldListener = new DecimalFieldListener();
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    gbc.insets.right = 2;
    gbc.insets.top = 2;
    p.add(mMinEvtQFld, gbc);
    mMinEvtQFld.addKeyListener(decFldListener);

    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.in.lbl")), gbc);

    gbc.gridx = 3;
    gbc.insets.left = 0;
    gbc.insets.right = 3;
    p.add(mMinEvtQUnitsCombo, gbc);
    mMinEvtQUnitsCombo.addItemListener(new MinEvtQComboListener());

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 3;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.rounding.increment.lbl")), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    gbc.insets.right = 2;
    gbc.insets.top = 2;
    p.add(mRoundingIncFld, gbc);
    mRoundingIncFld.addKeyListener(decFldListener);

    gbc.gridx = 2;
    gbc.weightx = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 5;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.in.lbl")), gbc);

    gbc.gridx = 3;
    gbc.insets.left = 0;
    gbc.insets.right = 3;
    p.add(mRoundingIncUnitsCombo, gbc);
    mRoundingIncUnitsCombo.addItemListener(new RoundingIncComboListener());

    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 3;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.roundingrule.lbl")), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    p.add(mRoundingModeCombo, gbc);
    mRoundingModeCombo.addItemListener(new RoundingModeComboListener());

    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.weightx = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets.left = 5;
    gbc.insets.right = 3;
    gbc.insets.top = 0;
    p.add(new JLabel(mBundle.getString("EA.useForRating.lbl")), gbc);
    // Fill and weight stay at NONE and 0.0 from the label cell, so the checkbox keeps its natural
    // size instead of stretching like the editors above it.
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    p.add(mCancelChk, gbc);
    // Each click writes the flag straight into mCurUM. mCurUM is read at click time, so the
    // listener follows whichever map setData loaded last.
    mCancelChk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCurUM.setRatingCancelled(mCancelChk.isSelected());
      }
    });

    gbc.gridx = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    p.add(mInActiveChk, gbc);
    mInActiveChk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mCurUM.setRatingInActive(mInActiveChk.isSelected());
      }
    });
    mCancelChk.setText(mBundle.getString("EA.Cancelled.lbl"));
    mInActiveChk.setText(mBundle.getString("EA.inactive.lbl"));

    // Installs the EnumModels that setData later casts. Until this runs, each combo has its
    // default model.
    loadComboBoxes();
    return p;
  }

  /**
   * This is an internal method used to populate the Event Attributes 
   * combo boxes 
   * 
   */
  private void loadComboBoxes() {

    // Each map pairs an integer code stored in the usage map with the label shown for it.
    // EnumModel uses the pairing both ways: code to label in setData, label to code in the
    // listeners.
    HashMap todMap = new HashMap();
    todMap.put(new Integer(0), mBundle
        .getString("EA.tod.StartTime"));
    todMap.put(new Integer(1), mBundle
        .getString("EA.tod.EndTime"));
    todMap.put(new Integer(2), mBundle
        .getString("EA.tod.Timed"));

    HashMap tzMap = new HashMap();
    tzMap.put(new Integer(0), mBundle
        .getString("EA.tz.event"));
    tzMap.put(new Integer(1), mBundle
        .getString("EA.tz.server"));

    HashMap minIncrMap = new HashMap();
    minIncrMap.put(new Integer(0), mBundle
        .getString("EA.units.none"));
    minIncrMap.put(new Integer(1), mBundle
        .getString("EA.units.seconds"));
    minIncrMap.put(new Integer(2), mBundle
        .getString("EA.units.minutes"));
    minIncrMap.put(new Integer(3), mBundle
        .getString("EA.units.hours"));
    minIncrMap.put(new Integer(11), mBundle
        .getString("EA.units.bytes"));
    minIncrMap.put(new Integer(12), mBundle
        .getString("EA.units.kilobytes"));
    minIncrMap.put(new Integer(13), mBundle
        .getString("EA.units.megabyte"));
    minIncrMap.put(new Integer(14), mBundle
        .getString("EA.units.gigabyte"));

    // This map holds the same codes and labels as minIncrMap, namely 0 to 3 and 11 to 14 with
    // nothing in between. A Swing combo box model holds its own selection, so the two unit combos
    // need separate models, or they would always show the same unit.
    HashMap min = new HashMap();
    min.put(new Integer(0), mBundle
        .getString("EA.units.none"));
    min.put(new Integer(1), mBundle
        .getString("EA.units.seconds"));
    min.put(new Integer(2), mBundle
        .getString("EA.units.minutes"));
    min.put(new Integer(3), mBundle
        .getString("EA.units.hours"));
    min.put(new Integer(11), mBundle
        .getString("EA.units.bytes"));
    min.put(new Integer(12), mBundle
            .getString("EA.units.kilobytes"));
    min.put(new Integer(13), mBundle
        .getString("EA.units.megabyte"));
    min.put(new Integer(14), mBundle
        .getString("EA.units.gigabyte"));
    
    
    HashMap roundingMap = new HashMap();
    roundingMap.put(new Integer(1), mBundle
        .getString("EA.rounding.up"));
    roundingMap.put(new Integer(2), mBundle
        .getString("EA.rounding.down"));
    roundingMap.put(new Integer(0), mBundle
        .getString("EA.rounding.nearest"));

    EnumModel todModel = new EnumModel(todMap);
    EnumModel tzModel = new EnumModel(tzMap);
    EnumModel minIncrModel = new EnumModel(minIncrMap);
    EnumModel minModel = new EnumModel(min);
    EnumModel roundingModel = new EnumModel(roundingMap);

    mTodCombo.setModel(todModel);
    mTzCombo.setModel(tzModel);
    // minIncrModel feeds the minimum-quantity units combo and minModel feeds the increment units
    // combo. Their contents are identical.
    mMinEvtQUnitsCombo.setModel(minIncrModel);
    mRoundingIncUnitsCombo.setModel(minModel);
    mRoundingModeCombo.setModel(roundingModel);
  }

  /**
   * Method to check whether Event attribute values are valid
   * 
   * @return true if both quantities are not negative
   */
  private boolean isDataValid() {
    // Both fields are checked on every OK, whether typed in or not. The minimum quantity is
    // checked first, so when both fail only its error is shown and it gets focus.
    BigDecimal value = ((BigDecimal) mMinEvtQFld.getValue());

    // validate operator input
    if (value.compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0) {
      PricingCenterUtils.showErrorDialog(this,
                                         mBundle.getString("eventAttributes.err.minEventQnty.invalid"));
      mMinEvtQFld.requestFocus();
      return false;
    }
    if (((BigDecimal) mRoundingIncFld.getValue())
        .compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0) {
      PricingCenterUtils.showErrorDialog(this,
                                         mBundle.getString("eventAttributes.err.RoundIncr.invalid"));
      mRoundingIncFld.requestFocus();
      return false;
    }
    return true;
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class handles TZ value changes
  // ///////////////////////////////////////////////////////////////
  class TZComboListener implements ItemListener {
    /**
     * Swing sends one item event for the deselected entry and one for the newly selected entry.
     * Each run reads the combo's current selection, so both write the same new value.
     */
    public void itemStateChanged(ItemEvent e) {
      Object o = e.getSource();
      if (!(o instanceof JComboBox)) {
        return;
      }
      JComboBox comboBox = (JComboBox) o;
      // The source check keeps the TZ mode from being set if this listener is ever attached to
      // another combo.
      if (comboBox != mTzCombo) {
        return;
      }

      String sSelectedItem = (String) mTzCombo.getSelectedItem();
      EnumModel todModel = (EnumModel) mTzCombo.getModel();
      // The selected label is looked up in the model to get its integer code, which becomes the
      // map's TZ mode.
      Integer value = (Integer) todModel.getValue(sSelectedItem);
      mCurUM.setTZMode(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class handles TOD value changes
  // ///////////////////////////////////////////////////////////////
  class TODComboListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Object o = e.getSource();
      if (!(o instanceof JComboBox)) {
        return;
      }
      JComboBox comboBox = (JComboBox) o;
      if (comboBox != mTodCombo) {
        return;
      }

      String sSelectedItem = (String) mTodCombo.getSelectedItem();
      EnumModel todModel = (EnumModel) mTodCombo.getModel();
      // Converts the selected label back to its code and stores it as the TOD mode, following the
      // same pattern as the TZ listener.
      Integer value = (Integer) todModel.getValue(sSelectedItem);
      mCurUM.setToDMode(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class handles Rounding mode value changes
  // ///////////////////////////////////////////////////////////////
  class RoundingModeComboListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Object o = e.getSource();
      if (!(o instanceof JComboBox)) {
        return;
      }
      JComboBox comboBox = (JComboBox) o;
      if (comboBox != mRoundingModeCombo) {
        return;
      }

      String sSelectedItem = (String) mRoundingModeCombo.getSelectedItem();
      EnumModel roundingModeModel = (EnumModel) mRoundingModeCombo.getModel();
      // Looks up the rounding-mode code for the selected label. Code 0 is the entry labelled from
      // EA.rounding.nearest.
      Integer value = (Integer) roundingModeModel.getValue(sSelectedItem);
      mCurUM.setRoundingMode(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class handles Rounding Increment unit value changes
  // ///////////////////////////////////////////////////////////////
  class RoundingIncComboListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Object o = e.getSource();
      if (!(o instanceof JComboBox)) {
        return;
      }
      JComboBox comboBox = (JComboBox) o;
      if (comboBox != mRoundingIncUnitsCombo) {
        return;
      }

      String sSelectedItem = (String) mRoundingIncUnitsCombo.getSelectedItem();
      EnumModel roundingIncModel = (EnumModel) mRoundingIncUnitsCombo.getModel();
      Integer value = (Integer) roundingIncModel.getValue(sSelectedItem);
      // Stores the unit code chosen for the rounding increment. The increment quantity itself is
      // written only by the OK handler.
      mCurUM.setIncUnits(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class handles Min Event Quantity unit value changes
  // ///////////////////////////////////////////////////////////////
  class MinEvtQComboListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Object o = e.getSource();
      if (!(o instanceof JComboBox)) {
        return;
      }
      JComboBox comboBox = (JComboBox) o;
      if (comboBox != mMinEvtQUnitsCombo) {
        return;
      }

      String sSelectedItem = (String) mMinEvtQUnitsCombo.getSelectedItem();
      EnumModel minEvtModel = (EnumModel) mMinEvtQUnitsCombo.getModel();
      Integer value = (Integer) minEvtModel.getValue(sSelectedItem);
      // Stores the unit code chosen for the minimum event quantity. It is independent of the
      // increment unit, because the two combos use separate models.
      mCurUM.setMinUnits(value);
    }
  }

  // ///////////////////////////////////////////////////////////////
  // This inner class tracks changes in the decimal fields
  // ///////////////////////////////////////////////////////////////
  class DecimalFieldListener extends KeyAdapter {
    @Override
    public void keyTyped(KeyEvent e) {
      // Any typed key sets the flag, even if the value ends up the same. A programmatic setValue
      // sends no key event, which is why setData leaves the flags false.
      if (e.getSource() instanceof DecimalTextField) {
        DecimalTextField fld = (DecimalTextField) e.getSource();
        if (fld == mMinEvtQFld) {
          mbMinEvtQChanged = true;
        }
        else if (fld == mRoundingIncFld) {
          mbRoundingIncChanged = true;
        }
      }
    }
  }

}
