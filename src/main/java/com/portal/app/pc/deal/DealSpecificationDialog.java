package com.portal.app.pc.deal;

import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.ItemSelectionListener;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pricing.Constants;
import com.portal.pricing.DealCycleData;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Class DealSpecificationDialog This is the super class for the deal product and
 * discount dialogs.
 */
public abstract class DealSpecificationDialog extends PricingCenterDialog
        implements DealProductDiscountConstants {

    protected ResourceBundle mBundle;
    protected JComboBox mNameComboBox;
    protected JTextField mQtyField;
    protected JComboBox mStatusComboBox;

    // marks that the status was changed by the user through the status combo box
    protected boolean mStatusChanged;
    protected IntegerTextField mStatusFlags;
    protected DealCycleData mPurchaseCycle;
    protected GroupPanel mPurchaseGroupPanel;
    protected JRadioButton mPurchaseStartRB;
    protected JRadioButton mPurchaseFirstRB;
    protected JRadioButton mPurchaseRelativeRB;
    protected JCheckBox mPurchaseEndCB;
    protected IntegerTextField mPurchaseStartCycleTF;
    protected IntegerTextField mPurchaseEndCycleTF;
    protected UnitComboBox mPurchaseStartUomComboBox;
    protected UnitComboBox mPurchaseEndUomComboBox;
    protected DealCycleData mCycle;
    protected GroupPanel mCycleGroupPanel;
    protected JRadioButton mCycleStartRB;
    protected JRadioButton mCycleFirstRB;
    protected JRadioButton mCycleRelativeRB;
    protected JCheckBox mCycleEndCB;
    protected IntegerTextField mCycleStartCycleTF;
    protected IntegerTextField mCycleEndCycleTF;
    protected UnitComboBox mCycleStartUomComboBox;
    protected UnitComboBox mCycleEndUomComboBox;
    protected DealCycleData mUsageCycle;
    protected GroupPanel mUsageGroupPanel;
    protected JRadioButton mUsageStartRB;
    protected JRadioButton mUsageFirstRB;
    protected JRadioButton mUsageRelativeRB;
    protected JCheckBox mUsageEndCB;
    protected IntegerTextField mUsageStartCycleTF;
    protected IntegerTextField mUsageEndCycleTF;
    protected UnitComboBox mUsageStartUomComboBox;
    protected UnitComboBox mUsageEndUomComboBox;
    protected ButtonGroup mPurchaseBtnGrp;
    protected ButtonGroup mCycleBtnGrp;
    protected ButtonGroup mUsageBtnGrp;

    protected static ArrayList sUomList;

    /**
     * Positions in the status combo box after loadStatusComboBox sorts the labels. They assume the
     * active label sorts before the inactive one in the current bundle.
     */
    protected static final int ACTIVE_STATUS_INDEX = 0;
    protected static final int INACTIVE_STATUS_INDEX = 1;
    protected static final int STD_TEXT_FIELD_SIZE = 5;
    protected static final int CYCLE_TEXT_FIELD_SIZE = 8;
    protected static final Insets DEFAULT_INSETS = new Insets(5, 5, 5, 5);

    /**
     * Edit modes select the message that getErrorMessage returns for a range error.
     */
    protected static final int CYCLE_EDIT = 0;
    protected static final int PURCHASE_EDIT = 1;
    protected static final int USAGE_EDIT = 2;

    protected static final int NONE_INDEX = 0;
    protected static final int SECONDS_INDEX = 1;
    protected static final int MINUTES_INDEX = 2;
    protected static final int HOURS_INDEX = 3;
    protected static final int DAYS_INDEX = 4;
    protected static final int MONTH_INDEX = 5;
    /**
     * These are unit numbers, the value UnitComboBox.getSelectedUnit returns, not list positions.
     * Positions 0 to 5 hold units 0 to 5, but cycles is unit 8 at position 6, since the list has
     * only seven entries. Never pass CYCLES_INDEX to the plain JComboBox.setSelectedIndex; use the
     * two-argument UnitComboBox overload.
     */
    protected static final int CYCLES_INDEX = 8;

    protected int FIRSTUSAGE_INDEX = 0;

    protected ItemSelectionListener mNameItemListener;
    protected TextComponentListener mQtyFieldListener;
    protected ItemSelectionListener mProductStatusListener;
    protected TextComponentListener mStatusFlagsListener;
    protected TextComponentListener mPurchaseStartCycleListener;
    protected ItemSelectionListener mPurchaseStartUomListener;
    protected TextComponentListener mPurchaseEndCycleListener;
    protected ItemSelectionListener mPurchaseEndUomListener;
    protected TextComponentListener mCycleStartCycleListener;
    protected ItemSelectionListener mCycleStartUomListener;
    protected TextComponentListener mCycleEndCycleListener;
    protected ItemSelectionListener mCycleEndUomListener;
    protected TextComponentListener mUsageStartCycleListener;
    protected ItemSelectionListener mUsageStartUomListener;
    protected TextComponentListener mUsageEndCycleListener;
    protected ItemSelectionListener mUsageEndUomListener;
    protected ItemSelectionListener mPurchaseStartListener;
    protected ItemSelectionListener mCycleStartListener;
    protected ItemSelectionListener mUsageStartListener;

    protected static final long SECS_IN_DAY = 86400L;
    protected static final int SECS_IN_HOURS = 3600;
    protected static final int SECS_IN_MINUTE = 60;

    /**
     * Constructor
     *
     * @param parent javax.swing.JFrame
     */
    public DealSpecificationDialog(JFrame parent) {
        super(parent);
        // Every constructor calls init() after super. init() must run before createUI, because the
        // panel builders add radios to the button groups and the listeners write to the
        // DealCycleData objects that init creates. mBundle must also be set before createUI, since
        // every builder reads labels from it.
        init();
    }

    /**
     * Constructor
     *
     * @param parent javax.swing.JFrame
     * @param title java.lang.String
     */
    public DealSpecificationDialog(JFrame parent, String title) {
        super(parent, title);
        init();
    }

    /**
     * Constructor
     *
     * @param parent javax.swing.JFrame
     * @param title java.lang.String
     * @param modality int
     */
    public DealSpecificationDialog(JFrame parent, String title, int modality) {
        super(parent, title, modality);
        init();
    }

    /**
     * Constructor
     *
     * @param parent java.awt.Dialog
     */
    public DealSpecificationDialog(Dialog parent) {
        super(parent);
        init();
    }

    /**
     * Constructor
     *
     * @param parent java.awt.Dialog
     * @param title java.lang.String
     */
    public DealSpecificationDialog(Dialog parent, String title) {
        super(parent, title);
        init();
    }

    /**
     * Constructor
     *
     * @param parent java.awt.Dialog
     * @param title java.lang.String
     * @param modality int
     */
    public DealSpecificationDialog(Dialog parent, String title, int modality) {
        super(parent, title, modality);
        init();
    }

    /**
     * This method is a placeholder for sub classes, which would set the data for
     * the dialog.
     *
     * @param data Object
     * @param showDialog boolean
     */
    @Override
    public abstract void setData(Object data, boolean showDialog);

    /**
     * This method is a placeholder for sub classes, which would take care of
     * clearing up data in their G-U-I pieces.
     */
    @Override
    public abstract void recycle();

    /**
     * This method is a placeholder for sub classes, returns the label of the name field.
     */
    protected abstract String getNameLabel();

    /**
     * This method is a placeholder for sub classes, returns the quantity text field.
     */
    protected abstract JTextField getQuantityTextField();

    /**
     * This method is a placeholder for sub classes, returns the label of the quantity field.
     */
    protected abstract String getQuantityLabel();


    /**
     * This method is a placeholder for sub classes, updates their specific Business Object with their related
     * data in their specific dialogs.
     */
    protected abstract void updateBusinessObject();

    /**
     * Override this method to process action after OK is pressed.  The
     * method can be used to determine how different data will be processed
     * for discount and product.
     */
    protected abstract void processOkAction();

    /**
     * The sub classes will be responsible to update their components like name, qty, status, etc to the view
     * that is in.
     */
    protected abstract void updateUI();

    /**
     * Routine to create only UI. Contains methods to create the Main Panels and its sub panels.
     */
    protected void createUI() {
        setMainPanel(createMainPanel());
    }

    /**
     * This forms the main panel for the whole modal. It is responsible forming the quantity, status, cycle objects.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createMainPanel() {

        JPanel spanel = new JPanel(new BorderLayout());

        spanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        spanel.add(createNorthPanel(), BorderLayout.NORTH);
        spanel.add(createCenterPanel(), BorderLayout.CENTER);

        return spanel;
    }

    /**
     * This methods creates the top Panel for the SpecificationDialog that contains the Name column, the quantity and status
     * fields.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createNorthPanel() {

        JPanel spanel = new JPanel(new GridBagLayout());
        GridBagConstraints sgbc = new GridBagConstraints();

        sgbc.gridx = 0;
        sgbc.gridy = GridBagConstraints.RELATIVE;
        sgbc.gridwidth = 1;
        sgbc.gridheight = 1;
        sgbc.insets = new Insets(3, 3, 3, 3);
        sgbc.anchor = GridBagConstraints.EAST;

        JLabel label = new JLabel(getNameLabel(), JLabel.RIGHT);

        // Added with default constraints, which place the name label in the first cell, row 0,
        // column 0. The quantity label then goes to the next row in column 0.
        spanel.add(label);

        label = new JLabel(getQuantityLabel(), JLabel.RIGHT);
        label.setDisplayedMnemonic(getQuantityMnemonic());
        spanel.add(label, sgbc);
        sgbc.gridx = 1;
        sgbc.gridy = 0;
        sgbc.weightx = 1.0;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        sgbc.anchor = GridBagConstraints.CENTER;
        mNameComboBox = new JComboBox();
        mNameComboBox.addItemListener(mNameItemListener = new ItemSelectionListener());
        spanel.add(mNameComboBox, sgbc);
        sgbc.gridy = GridBagConstraints.RELATIVE;
        // The quantity/status row goes in column 1 under the name combo box.
        spanel.add(createQuantityStatusPanel(), sgbc);

        return spanel;
    }

    /**
     * This methods is responsible for creating the quantity, status and status flags fields on the top main panel
     * of the dialog.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createQuantityStatusPanel() {
        JPanel spanel = new JPanel();

        spanel.setLayout(new BoxLayout(spanel, BoxLayout.X_AXIS));
        // The subclass must return a non-null field; this method attaches the key listener and the
        // mnemonic to it.
        mQtyField = getQuantityTextField();
        mQtyField.addKeyListener(mQtyFieldListener = new TextComponentListener());
        mQtyField.setFocusAccelerator(getQuantityMnemonic());
        spanel.add(mQtyField);
        spanel.add(Box.createHorizontalStrut(20));

        JLabel label = new JLabel(getStatusLabel(),
                JLabel.RIGHT);

        label.setDisplayedMnemonic(getStatusMnemonic());
        spanel.add(label);
        spanel.add(Box.createHorizontalStrut(3));
        mStatusComboBox = new JComboBox();
        label.setLabelFor(mStatusComboBox);
        mStatusComboBox.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                JComboBox src = (JComboBox) e.getSource();
                // When the status box gains focus, focus moves into its editor component and the
                // list opens, so keyboard users see the choices at once.
                src.getEditor()
                        .getEditorComponent()
                        .requestFocusInWindow();
                src.showPopup();
            }

            public void focusLost(FocusEvent e) {
            }
        });
        mStatusComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mStatusChanged = true;
                // Each user change fires two item events, a deselect and a select; both set
                // mStatusChanged. Inactive opens the flags field with "0"; active closes it and
                // empties it.
                int selectedIndex = mStatusComboBox.getSelectedIndex();
                if (selectedIndex == ACTIVE_STATUS_INDEX)
                    setStatusFlags(false);
                else if (selectedIndex == INACTIVE_STATUS_INDEX)
                    setStatusFlags(true);
            }
        });
        spanel.add(mStatusComboBox);
        loadStatusComboBox();
        spanel.add(Box.createHorizontalStrut(20));

        label = new JLabel(mBundle.getString("common.statusFlags.name"),
                JLabel.RIGHT);

        label.setDisplayedMnemonic(mBundle.getString("common.statusFlags.name.mnemonic").charAt(0));
        spanel.add(label);
        spanel.add(Box.createHorizontalStrut(3));
        mStatusFlags = new IntegerTextField(STD_TEXT_FIELD_SIZE);
        // An empty value must be allowed because choosing active status clears this field to "".
        mStatusFlags.setAllowEmptyValue(true);
        mStatusFlags.addKeyListener(mStatusFlagsListener = new TextComponentListener());
        mStatusFlags.setEditable(false);
        mStatusFlags.setEnabled(false);
        mStatusFlags.setFocusAccelerator(mBundle.getString("common.statusFlags.name.mnemonic")
                .charAt(0));
        spanel.add(mStatusFlags);

        return spanel;
    }

    /**
     * This is responsible for forming the Center Panel on all the Dialogs which contains the Purchase, Cycle
     * and Usage portions..
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createCenterPanel() {

        JPanel spanel = new JPanel(new
                GridLayout(1, 3, 5, 5));

        // Purchase listeners also reach the cycle and usage components. No selection may change
        // until all three panels are built, or those listeners would hit null fields.
        spanel.add(createPurchaseGroupPanel());
        spanel.add(createCycleGroupPanel());
        spanel.add(createUsageGroupPanel());

        return spanel;
    }

    /**
     * Creates the Purchase Group Panel . This contains the purchase portion of the screen which contains the
     * Purchase cycle panel.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createPurchaseGroupPanel() {

        mPurchaseGroupPanel = new GroupPanel(mBundle.getString("common.purchase.title"));
        mPurchaseGroupPanel.setLayout(new BorderLayout());
        mPurchaseGroupPanel.add(createPurchaseCyclePanel(), BorderLayout.CENTER);

        return mPurchaseGroupPanel;
    }

    /**
     * Allows the subclass dialogs to add a panel to the top of the purchase panel.
     *
     * @param acycleDiscountPanel JPanel
     */
    protected void addPurchaseDiscountPanel(JPanel acycleDiscountPanel) {
        // Valid only after createPurchaseGroupPanel has run; a null panel is ignored.
        if (acycleDiscountPanel != null) {
            mPurchaseGroupPanel.add(acycleDiscountPanel, BorderLayout.NORTH);
        }
    }

    /**
     * Creates the Group Panel for the Cycle Panel which contains the 2 cycle rows(start, end) for forming the overall
     * cycle information.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createCycleGroupPanel() {

        mCycleGroupPanel = new GroupPanel(mBundle.getString("common.cycle.title"));
        mCycleGroupPanel.setLayout(new BorderLayout());
        mCycleGroupPanel.add(createCyclePanel(), BorderLayout.CENTER);
        return mCycleGroupPanel;
    }

    /**
     * Allows the subclass dialogs to add a panel to the top of the cycle panel.
     *
     * @param acycleDiscountPanel JPanel
     */
    protected void addCycleDiscountPanel(JPanel acycleDiscountPanel) {
        if (acycleDiscountPanel != null) {
            mCycleGroupPanel.add(acycleDiscountPanel, BorderLayout.NORTH);
        }
    }

    /**
     * Creates the Group Panel for the Usage Panel which contains the 2 usage rows(start, end) for forming the overall
     * Usage information.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createUsageGroupPanel() {

        mUsageGroupPanel = new GroupPanel(mBundle.getString("common.usage.title"));
        mUsageGroupPanel.setLayout(new BorderLayout());
        mUsageGroupPanel.add(createUsageCyclePanel(), BorderLayout.CENTER);

        return mUsageGroupPanel;
    }

    /**
     * Allows the subclass dialogs to add a panel to the top of the usage panel.
     *
     * @param acycleDiscountPanel JPanel
     */
    protected void addUsageDiscountPanel(JPanel acycleDiscountPanel) {
        if (acycleDiscountPanel != null) {
            mUsageGroupPanel.add(acycleDiscountPanel, BorderLayout.NORTH);
        }
    }

    /**
     * This routine forms the PurchaseCycle panel which contains the start and end panels for the purchase information.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createPurchaseCyclePanel() {

        JPanel spanel = new JPanel(new GridLayout(2, 1, 5, 5));
        spanel.add(createPurchaseStartGroupPanel());
        spanel.add(createPurchaseEndGroupPanel());
        return spanel;
    }

    /**
     * Creates the Purchase Start group panel. This contains the group information for the start section of the purchase
     * panel which has the cycle and unit of measure.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createPurchaseStartGroupPanel() {

        GroupPanel sgp = new
                GroupPanel(mBundle.getString("common.start.name"), new
                Insets(0, 0, 0, 0));

        sgp.setLayout(new BorderLayout());
        sgp.add(createPurchaseStartCyclePanel(), BorderLayout.CENTER);
        return sgp;
    }

    /**
     * Forms the Purchase Start Cycle Panel with the start options followed by the relative offset field and
     * unit of measure combo box.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createPurchaseStartCyclePanel() {

        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());

        GridBagConstraints sgbc = new GridBagConstraints();
        sgbc.gridx = 0;
        sgbc.gridy = 0;
        sgbc.gridwidth = 2;
        sgbc.insets = new Insets(0, 0, 0, 0);
        sgbc.anchor = GridBagConstraints.WEST;

        mPurchaseStartRB = new JRadioButton(mBundle.getString("common.immediately.name"), true);
        mPurchaseStartRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {

                // if 'Immediately' is selected here and 'Fixed From First Usage' is selected in cycle panel
                // select 'Fixed From First Usage' in usage panel and disable the start options in usage panel
                if (mPurchaseStartRB.isSelected() && mCycleFirstRB.isSelected()) {
                    // The outer check uses isSelected(), so this block runs only on the SELECTED
                    // event and the != tests inside are always false. Picking this option while
                    // the cycle panel is on first usage forces usage to first usage and locks all
                    // usage start options.
                    mUsageFirstRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                    mUsageFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                    mUsageStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                    mUsageRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                }
            }
        });

        mPurchaseFirstRB = new JRadioButton(mBundle.getString("dealproduct.firstusage"), false);
        mPurchaseFirstRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Selecting first usage here forces the cycle and usage panels onto first usage
                // and locks their start options. On DESELECTED, setSelected(false) on a radio in a
                // ButtonGroup has no effect, so those panels keep first usage and are only
                // unlocked.
                mPurchaseCycle.setStartDirty(true);

                // select 'Fixed From First Usage' in cycle panel and usage panel when 'Fixed From First Usage' in purchase panel is selected
                mCycleFirstRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                mUsageFirstRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                // disable the start options in cycle panel and usage panel when 'Fixed From First Usage' in purchase panel is selected
                mCycleFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mCycleStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mCycleRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
            }
        });

        mPurchaseRelativeRB = new JRadioButton(mBundle.getString("dealproduct.relative"), false);

        mPurchaseBtnGrp.add(mPurchaseStartRB);
        mPurchaseBtnGrp.add(mPurchaseFirstRB);
        mPurchaseBtnGrp.add(mPurchaseRelativeRB);

        spanel.add(mPurchaseStartRB, sgbc);
        sgbc.gridx = 0;
        sgbc.gridy = 1;
        spanel.add(mPurchaseFirstRB, sgbc);
        sgbc.gridy = 2;
        spanel.add(mPurchaseRelativeRB, sgbc);

        mPurchaseRelativeRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Selecting relative here cascades into the cycle and usage relative radios, whose
                // own listeners enable their offset fields. The start radios in those panels stay
                // locked, but their offset fields remain editable.
                mPurchaseCycle.setStartDirty(true);

                // select the relative option in cycle panel and usage panel when it is selected in purchase panel
                mCycleRelativeRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                mUsageRelativeRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                // disable the start options in cycle panel and usage panel when the relative option in purchase panel is selected
                mCycleFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mCycleStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mCycleRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // enable text box and uom combo box
                    mPurchaseStartCycleTF.setEnabled(true);
                    // The offset starts at "0", and isRelativeDataValid rejects 0, so the user
                    // must type a value before OK succeeds.
                    mPurchaseStartCycleTF.setText("0");
                    mPurchaseStartUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // disable text box and uom combo box
                    mPurchaseStartCycleTF.setEnabled(false);
                    mPurchaseStartUomComboBox.setEnabled(false);
                }
            }
        });

        mPurchaseStartCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mPurchaseStartCycleTF.addKeyListener(mPurchaseStartCycleListener = new TextComponentListener());
        mPurchaseStartCycleTF.setEnabled(false);

        sgbc.gridx = 0;
        sgbc.gridy = 3;
        sgbc.gridwidth = 1;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        sgbc.insets = new Insets(3, 3, 3, 3);
        sgbc.anchor = GridBagConstraints.WEST;
        sgbc.weightx = 1.0;
        spanel.add(mPurchaseStartCycleTF, sgbc);

        mPurchaseStartUomComboBox = new UnitComboBox(createCycleUomValues());
        mPurchaseStartUomComboBox.addItemListener(mPurchaseStartUomListener = new ItemSelectionListener());
        mPurchaseStartUomComboBox.setEnabled(false);

        sgbc.gridx = 1;
        sgbc.gridwidth = 1;
        spanel.add(mPurchaseStartUomComboBox, sgbc);

        // listeners for enabling and disabling ok button
        mPurchaseStartListener = new ItemSelectionListener();
        mPurchaseStartRB.addItemListener(mPurchaseStartListener);
        mPurchaseFirstRB.addItemListener(mPurchaseStartListener);
        mPurchaseRelativeRB.addItemListener(mPurchaseStartListener);

        return spanel;
    }

    /**
     * This forms the end purchase cycle panel for both the discount and product dialogs. The components in this area
     * are the never check box, the cycle field and the UnitofMeasure combo box.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createPurchaseEndGroupPanel() {

        GroupPanel sgp = new
                GroupPanel(mBundle.getString("common.end.name"), DEFAULT_INSETS);
        sgp.setLayout(new BorderLayout());
        mPurchaseEndCB = new JCheckBox(mBundle.getString("common.never.name"), true);
        mPurchaseEndCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mPurchaseCycle.setEndDirty(true);

                // Purchase "never" drives the other two end checkboxes. While the purchase has an
                // end, the cycle and usage "never" boxes are cleared and disabled, which forces
                // explicit ends there. Clearing them fires their own listeners, which enable their
                // fields with "0".
                mCycleEndCB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                mUsageEndCB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                mCycleEndCB.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
                mUsageEndCB.setEnabled(e.getStateChange() == ItemEvent.SELECTED);

                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // enable text box and uom combo box
                    mPurchaseEndCycleTF.setEnabled(true);
                    mPurchaseEndCycleTF.setText("0");
                    mPurchaseEndUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.SELECTED) {
                    // disable text box and uom combo box
                    mPurchaseEndCycleTF.setEnabled(false);
                    // Resets the end unit to "none" (position 0, which is also unit 0) so a stale
                    // unit is not kept behind the disabled box.
                    mPurchaseEndUomComboBox.setSelectedIndex(NONE_INDEX);
                    mPurchaseEndUomComboBox.setEnabled(false);
                }
            }
        });
        sgp.add(mPurchaseEndCB, BorderLayout.NORTH);

        sgp.add(createPurchaseEndCyclePanel(), BorderLayout.CENTER);
        return sgp;
    }

    /**
     * This subroutine forms the main cycle panel that includes the 2 rows with start and end objects
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createCyclePanel() {

        JPanel spanel = new JPanel(new GridLayout(2, 1, 5, 5));
        spanel.add(createCycleStartGroupPanel());
        spanel.add(createCycleEndGroupPanel());
        return spanel;

    }

/**
     * Creates the Cycle Start group panel. This contains the group information for the start section of the cycle
     * panel which has the cycle and unit of measure.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createCycleStartGroupPanel() {

        GroupPanel sgp = new
                GroupPanel(mBundle.getString("common.start.name"), new
                Insets(0, 0, 0, 0));

        sgp.setLayout(new BorderLayout());
        sgp.add(createCycleStartCyclePanel(), BorderLayout.CENTER);
        return sgp;
    }

    /**
     * This panel has the input and selection fields i.e. the start and unit of measure fields for the cycle panel.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createCycleStartCyclePanel() {
        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());

        GridBagConstraints sgbc = new GridBagConstraints();
        sgbc.gridx = 0;
        sgbc.gridy = 0;
        sgbc.gridwidth = 2;
        sgbc.insets = new Insets(0, 0, 0, 0);
        sgbc.anchor = GridBagConstraints.WEST;
        mCycleStartRB = new JRadioButton(mBundle.getString("common.immediately.name"), true);

        mCycleFirstRB = new JRadioButton(mBundle.getString("dealproduct.firstusage"), false);
        mCycleFirstRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mCycle.setStartDirty(true);

                // select 'Fixed From First Usage' in usage panel when 'Fixed From First Usage' in cycle panel is selected
                mUsageFirstRB.setSelected(e.getStateChange() == ItemEvent.SELECTED);
                // disable the start options in usage panel when 'Fixed From First Usage' in cycle panel is selected
                mUsageFirstRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageStartRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
                mUsageRelativeRB.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
            }
        });

        mCycleRelativeRB = new JRadioButton(mBundle.getString("dealproduct.relative"), false);

        // disable all radio buttons in cycle panel
        mCycleFirstRB.setEnabled(false);
        // Cycle and usage start options stay disabled after construction; only resetCycleUI or the
        // purchase cascades enable them.
        mCycleStartRB.setEnabled(false);
        mCycleRelativeRB.setEnabled(false);

        mCycleStartCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mCycleStartUomComboBox = new UnitComboBox(createCycleUomValues());

        mCycleRelativeRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mCycle.setStartDirty(true);
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // enable text box and uom combo box
                    mCycleStartCycleTF.setEnabled(true);
                    mCycleStartCycleTF.setText("0");
                    mCycleStartUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // disable text box and uom combo box
                    mCycleStartCycleTF.setEnabled(false);
                    mCycleStartUomComboBox.setEnabled(false);
                }
            }
        });

        mCycleBtnGrp.add(mCycleStartRB);
        mCycleBtnGrp.add(mCycleFirstRB);
        mCycleBtnGrp.add(mCycleRelativeRB);

        spanel.add(mCycleStartRB, sgbc);
        sgbc.gridx = 0;
        sgbc.gridy = 1;
        spanel.add(mCycleFirstRB, sgbc);
        sgbc.gridy = 2;
        spanel.add(mCycleRelativeRB, sgbc);
        mCycleStartCycleTF.addKeyListener(mCycleStartCycleListener = new TextComponentListener());
        mCycleStartCycleTF.setEnabled(false);
        sgbc.gridx = 0;
        sgbc.gridy = 3;
        sgbc.gridwidth = 1;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        sgbc.insets = new Insets(3, 3, 3, 3);
        sgbc.anchor = GridBagConstraints.WEST;
        sgbc.weightx = 1.0;
        spanel.add(mCycleStartCycleTF, sgbc);
        mCycleStartUomComboBox.addItemListener(mCycleStartUomListener = new ItemSelectionListener());
        mCycleStartUomComboBox.setEnabled(false);
        sgbc.gridx = 1;

        sgbc.gridwidth = 1;
        spanel.add(mCycleStartUomComboBox, sgbc);

        // listeners for enabling and disabling ok button
        mCycleStartListener = new ItemSelectionListener();
        mCycleStartRB.addItemListener(mCycleStartListener);
        mCycleFirstRB.addItemListener(mCycleStartListener);
        mCycleRelativeRB.addItemListener(mCycleStartListener);

        return spanel;
    }

    /**
     * This forms the end cycle panel for both the discount and product dialogs. The components in this area
     * are the never check box, the cycle field and the UnitofMeasure combo box.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createCycleEndGroupPanel() {

        GroupPanel sgp = new
                GroupPanel(mBundle.getString("common.end.name"), DEFAULT_INSETS);
        sgp.setLayout(new BorderLayout());
        mCycleEndCB = new JCheckBox(mBundle.getString("common.never.name"), true);
        mCycleEndCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mCycle.setEndDirty(true);

                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // enable text box and uom combo box
                    mCycleEndCycleTF.setEnabled(true);
                    mCycleEndCycleTF.setText("0");
                    mCycleEndUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.SELECTED) {
                    // disable text box and uom combo box
                    mCycleEndCycleTF.setEnabled(false);
                    mCycleEndUomComboBox.setSelectedIndex(NONE_INDEX);
                    mCycleEndUomComboBox.setEnabled(false);
                }
            }
        });
        sgp.add(mCycleEndCB, BorderLayout.NORTH);

        sgp.add(createCycleEndCyclePanel(), BorderLayout.CENTER);

        return sgp;
    }

    /**
     * This is the supporting routine to the createCycleEndGroupPanel method. It contains the end cycle field and
     * unit of measure combo box of the cycle panel.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createCycleEndCyclePanel() {

        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());

        GridBagConstraints sgbc = createConstraints();
        mCycleEndCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mCycleEndCycleTF.addKeyListener(mCycleEndCycleListener = new TextComponentListener());
        mCycleEndCycleTF.setEnabled(false);

        spanel.add(mCycleEndCycleTF, sgbc);

        mCycleEndUomComboBox = new UnitComboBox(createCycleUomValues());
        mCycleEndUomComboBox.addItemListener(mCycleEndUomListener = new ItemSelectionListener());
        mCycleEndUomComboBox.setEnabled(false);
        spanel.add(mCycleEndUomComboBox, sgbc);
        return spanel;
    }

    /**
     * This is the supporting routine to the createPurchaseEndGroupPanel method. It contains the end cycle field and
     * unit of measure combo box of the purchase panel.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createPurchaseEndCyclePanel() {

        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());

        GridBagConstraints sgbc = createConstraints();
        mPurchaseEndCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mPurchaseEndCycleTF.addKeyListener(mPurchaseEndCycleListener = new TextComponentListener());
        mPurchaseEndCycleTF.setEnabled(false);

        spanel.add(mPurchaseEndCycleTF, sgbc);

        mPurchaseEndUomComboBox = new UnitComboBox(createCycleUomValues());
        mPurchaseEndUomComboBox.addItemListener(mPurchaseEndUomListener = new ItemSelectionListener());
        mPurchaseEndUomComboBox.setEnabled(false);
        spanel.add(mPurchaseEndUomComboBox, sgbc);
        return spanel;
    }

    /**
     * Creates the end section of the usage panel.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createUsageEndGroupPanel() {

        GroupPanel sgp = new
                GroupPanel(mBundle.getString("common.end.name"), new
                Insets(0, 0, 0, 0));

        sgp.setLayout(new BorderLayout());
        mUsageEndCB = new JCheckBox(mBundle.getString("common.never.name"), true);
        mUsageEndCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mUsageCycle.setEndDirty(true);

                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // enable text box and uom combo box
                    mUsageEndCycleTF.setEnabled(true);
                    mUsageEndCycleTF.setText("0");
                    mUsageEndUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.SELECTED) {
                    // disable text box and uom combo box
                    mUsageEndCycleTF.setEnabled(false);
                    mUsageEndUomComboBox.setSelectedIndex(NONE_INDEX);
                    mUsageEndUomComboBox.setEnabled(false);
                }
            }
        });

        sgp.add(mUsageEndCB, BorderLayout.NORTH);

        sgp.add(createUsageEndCyclePanel(), BorderLayout.CENTER);

        return sgp;
    }

    /**
     * Constructs the End Usage panel. This contains the sections and components for the bottom half panel of the
     * usage panel. It is used by both discount and product dialogs .
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createUsageEndCyclePanel() {

        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());

        GridBagConstraints sgbc = createConstraints();
        mUsageEndCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mUsageEndCycleTF.addKeyListener(mUsageEndCycleListener = new TextComponentListener());
        mUsageEndCycleTF.setEnabled(false);

        spanel.add(mUsageEndCycleTF, sgbc);
        mUsageEndUomComboBox = new UnitComboBox(createCycleUomValues());
        mUsageEndUomComboBox.addItemListener(mUsageEndUomListener = new ItemSelectionListener());
        mUsageEndUomComboBox.setEnabled(false);

        spanel.add(mUsageEndUomComboBox, sgbc);

        return spanel;
    }

    /**
     * Subroutine for creating the Usage Panel which contains the Start and End sections.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createUsageCyclePanel() {

        JPanel spanel = new JPanel(new GridLayout(2, 1, 5, 5));
        spanel.add(createUsageStartGroupPanel());
        spanel.add(createUsageEndGroupPanel());
        return spanel;
    }

    /**
     * Basic routine for creating the start section of the usage panel.
     *
     * @return com.portal.app.pc.utils.GroupPanel
     */
    protected GroupPanel createUsageStartGroupPanel() {

        GroupPanel sgp = new GroupPanel(mBundle.getString("common.start.name"),
                new Insets(0, 0, 0, 0));
        sgp.setLayout(new BorderLayout());
        sgp.add(createUsageStartCyclePanel(), BorderLayout.CENTER);
        return sgp;
    }

    /**
     * Subroutine of the primary createUsageStartGroupPanel method. It contains the data or input fields and defines
     * how they are to be specifically allocated or placed in the panel.
     *
     * @return javax.swing.JPanel
     */
    protected JPanel createUsageStartCyclePanel() {

        JPanel spanel = new JPanel();
        spanel.setLayout(new GridBagLayout());
        mUsageStartRB = new JRadioButton(mBundle.getString("common.immediately.name"), true);

        GridBagConstraints sgbc = createConstraints();
        sgbc.gridx = 0;
        sgbc.gridy = 0;
        sgbc.gridwidth = 2;
        sgbc.insets = new Insets(0, 0, 0, 0);
        sgbc.anchor = GridBagConstraints.WEST;

        mUsageFirstRB = new JRadioButton(mBundle.getString("dealproduct.firstusage"), false);

        //add relative btn for usage same as cycle's relative
        mUsageRelativeRB = new JRadioButton(mBundle.getString("dealproduct.relative"), false);

        mUsageFirstRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mUsageCycle.setStartDirty(true);
            }
        });

        mUsageBtnGrp.add(mUsageStartRB);
        mUsageBtnGrp.add(mUsageFirstRB);
        mUsageBtnGrp.add(mUsageRelativeRB);
        spanel.add(mUsageStartRB, sgbc);

        mUsageStartRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mUsageCycle.setStartDirty(true);
            }
        });

        sgbc.gridx = 0;
        sgbc.gridy = 1;
        spanel.add(mUsageFirstRB, sgbc);
        sgbc.gridy = 2;
        spanel.add(mUsageRelativeRB, sgbc);

        //disable all radio in usage panel
        mUsageFirstRB.setEnabled(false);
        mUsageStartRB.setEnabled(false);
        mUsageRelativeRB.setEnabled(false);

        mUsageRelativeRB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                mUsageCycle.setStartDirty(true);
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // enable text box and uom combo box
                    mUsageStartCycleTF.setEnabled(true);
                    mUsageStartCycleTF.setText("0");
                    mUsageStartUomComboBox.setEnabled(true);
                }
                else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    // disable text box and uom combo box
                    mUsageStartCycleTF.setEnabled(false);
                    mUsageStartUomComboBox.setEnabled(false);
                }
            }
        });

        mUsageStartCycleTF = new IntegerTextField(CYCLE_TEXT_FIELD_SIZE);
        mUsageStartCycleTF.addKeyListener(mUsageStartCycleListener = new TextComponentListener());
        mUsageStartCycleTF.setEnabled(false);

        sgbc.gridx = 0;
        sgbc.gridy = 3;
        sgbc.gridwidth = 1;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        sgbc.insets = new Insets(3, 3, 3, 3);
        sgbc.anchor = GridBagConstraints.WEST;
        sgbc.weightx = 1.0;
        spanel.add(mUsageStartCycleTF, sgbc);
        mUsageStartUomComboBox = new UnitComboBox(createCycleUomValues());
        mUsageStartUomComboBox.addItemListener(mUsageStartUomListener = new ItemSelectionListener());
        mUsageStartUomComboBox.setEnabled(false);
        sgbc.gridx = 1;
        sgbc.gridwidth = 1;
        spanel.add(mUsageStartUomComboBox, sgbc);

        // listeners for enabling and disabling ok button
        mUsageStartListener = new ItemSelectionListener();
        mUsageStartRB.addItemListener(mUsageStartListener);
        mUsageFirstRB.addItemListener(mUsageStartListener);
        mUsageRelativeRB.addItemListener(mUsageStartListener);

        return spanel;
    }

    /**
     * This method creates a Units of Measure array structure so they can be reused by the combo boxes throughout the
     * cycle panels. This method is called by all combo boxes during creation of the selection panel.
     *
     * @return Object[]
     */
    protected Object[] createCycleUomValues() {
        try {
            // if lists has not been created yet (i.e. first time through)
            if (sUomList == null) {
                // Built once on the first call and shared by every dialog through the static
                // field. The labels therefore come from the bundle of the first dialog that builds
                // it. Unit numbers 6 and 7 are not listed.
                sUomList = new ArrayList(9);
                sUomList.add(new UnitList(0, mBundle.getString("common.cycle.uom.none")));
                sUomList.add(new UnitList(1, mBundle.getString("common.cycle.uom.seconds")));
                sUomList.add(new UnitList(2, mBundle.getString("common.cycle.uom.minutes")));
                sUomList.add(new UnitList(3, mBundle.getString("common.cycle.uom.hours")));
                sUomList.add(new UnitList(4, mBundle.getString("common.cycle.uom.days")));
                sUomList.add(new UnitList(5, mBundle.getString("dealproduct.cycle.uom.months")));
                sUomList.add(new UnitList(8, mBundle.getString("common.cycle.uom.cycles")));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing bundle key, is printed and yields null for this combo
            // box.
            return null;
        }
        // Each caller gets its own array, but the UnitList elements are shared.
        return sUomList.toArray();
    }

    /**
     * Sets the specification name on the title bar.
     *
     * @param name java.lang.String
     */
    protected void setDealSpecificationTitle(String name) {
        // An empty name is shown using the no-name label. The name is passed to the title pattern
        // as argument 0.
        if (name.equals(""))
            name = mBundle.getString("common.label.noname");

        Object[] objs = {name};

        setTitle(MessageFormat.format(mBundle.getString("dealspecification.title.name"), objs));
    }

    /**
     * Sets the product or discount name
     *
     * @param name java.lang.String
     */
    protected void setSpecificationName(String name) {
        // Sets the selection on the model directly, so a name not in the list can still be
        // selected.
        if (mNameComboBox.getModel() != null)
            mNameComboBox.getModel()
                    .setSelectedItem(name);
    }


    /**
     * Fills the status combo box with the sorted active and inactive status names.
     */
    protected void loadStatusComboBox() {
        ArrayList<String> sarray = new ArrayList<>();

        sarray.add(mBundle.getString("common.activeStatus.name"));
        sarray.add(mBundle.getString("common.inactiveStatus.name"));
        // Sorting by label is what fixes which position is active. If a translation reversed the
        // alphabetical order, ACTIVE_STATUS_INDEX and INACTIVE_STATUS_INDEX would name the wrong
        // entries.
        Collections.sort(sarray);
        mStatusComboBox.setModel(new DefaultComboBoxModel(sarray.toArray()));

    }

    /**
     * Enables or disables the status flags field.
     *
     * @param enabled boolean
     */
    protected void setStatusFlags(boolean enabled) {

        mStatusFlags.setEditable(enabled);
        mStatusFlags.setEnabled(enabled);

        if (enabled) {
            mStatusFlags.setText("0");
        }
        else {
            mStatusFlags.setText("");
        }

    }

    /**
     * getStatus
     *
     * @return int
     */
    protected int getStatus() {
        int status;
        switch (mStatusComboBox.getSelectedIndex()) {
            case ACTIVE_STATUS_INDEX:
                // Position 0 is stored as status 1 and position 1 as status 2. Any other index,
                // including -1 for no selection, is stored as 1.
                status = 1;
                break;
            case INACTIVE_STATUS_INDEX:
                status = 2;
                break;
            default:
                status = 1;
                break;
        }
        return status;
    }

    /**
     * getSelectedName
     *
     * @return java.lang.String
     */
    protected String getSelectedName() {
        return (String) mNameComboBox.getSelectedItem();
    }

    /**
     * isValidName
     *
     * @param name java.lang.String
     * @return boolean
     */
    protected boolean isValidName(String name) {
        // Only null or empty names are rejected; a name of spaces passes.
        if (name == null || name.length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns the mnemonic of the quantity field.
     *
     * @return char
     */
    protected char getQuantityMnemonic() {
        // The bundle string must not be empty, or charAt(0) throws.
        return mBundle.getString("common.quantity.name.mnemonic").charAt(0);
    }

    /**
     * Returns the mnemonic of the status field.
     *
     * @return char
     */
    protected char getStatusMnemonic() {
        return mBundle.getString("common.status.name.mnemonic").charAt(0);
    }

    /**
     * getStatusLabel
     *
     * @return java.lang.String
     */
    protected String getStatusLabel() {
        return mBundle.getString("common.purchase.status.name");
    }


    /**
     * The order matters. isRelativeDataValid checks the raw fields first. updateCycleData then
     * copies them into the three DealCycleData objects, and only after that can isCycleDataValid
     * read the offsets, because it reads them from those objects and not from the fields.
     */
    protected boolean isDataValid() {
        if (!isValidName((String) mNameComboBox.getSelectedItem())) {
            showErrorDialog(mBundle.getString("priceErr.NULL_NAME"));
            mNameComboBox.requestFocusInWindow();
            return false;
        }
        // validate relative
        if (!isRelativeDataValid()) {
            return false;
        }

        // update cycle, end cycle and unit of measure values
        updateCycleData();

        // check if the cycle data is valid
        if (!isCycleDataValid()) {
            return false;
        }


        return true;
    }

    /**
     * updateCycleData - update cycle, end cycle and unit of measure values
     */
    protected void updateCycleData() {

        updateStartData();
        updateEndData();
    }

    protected void updateStartData() {

        // purchase panel start data
        if (mPurchaseRelativeRB.isSelected()) {
            // The field's value is an Integer (isRelativeDataValid casts it), so the offset is a
            // whole number. The stored unit is the unit number, not the list position.
            mPurchaseCycle.setStartOffset(new BigDecimal(mPurchaseStartCycleTF.getValue()
                    .toString()));
            mPurchaseCycle.setStartUnit(mPurchaseStartUomComboBox.getSelectedUnit());
            mPurchaseCycle.setFirstUsage(0);
        }
        else if (mPurchaseStartRB.isSelected()) {
            mPurchaseCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mPurchaseCycle.setStartUnit(0);
            mPurchaseCycle.setFirstUsage(0);
        }
        else if (mPurchaseFirstRB.isSelected()) {
            // First usage is stored as flag 1, with a default offset and unit 0. Every other start
            // option clears the flag to 0.
            mPurchaseCycle.setFirstUsage(1);
            mPurchaseCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mPurchaseCycle.setStartUnit(0);
        }

        // cycle panel start data
        if (mCycleRelativeRB.isSelected()) {
            mCycle.setStartOffset(new BigDecimal(mCycleStartCycleTF.getValue()
                    .toString()));
            mCycle.setStartUnit(mCycleStartUomComboBox.getSelectedUnit());
            mCycle.setFirstUsage(0);
        }
        else if (mCycleStartRB.isSelected()) {
            mCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mCycle.setStartUnit(0);
            mCycle.setFirstUsage(0);
        }
        else if (mCycleFirstRB.isSelected()) {
            mCycle.setFirstUsage(1);
            mCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mCycle.setStartUnit(0);
        }

        // usage panel start data
        if (mUsageRelativeRB.isSelected()) {
            mUsageCycle.setStartOffset(new BigDecimal(mUsageStartCycleTF.getValue()
                    .toString()));
            mUsageCycle.setStartUnit(mUsageStartUomComboBox.getSelectedUnit());
            mUsageCycle.setFirstUsage(0);
        }
        else if (mUsageStartRB.isSelected()) {
            mUsageCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mUsageCycle.setStartUnit(0);
            mUsageCycle.setFirstUsage(0);
        }
        else if (mUsageFirstRB.isSelected()) {
            mUsageCycle.setFirstUsage(1);
            mUsageCycle.setStartOffset(Constants.BIG_DECIMAL_DEFAULT);
            mUsageCycle.setStartUnit(0);
        }

    }

    protected void updateEndData() {
        // purchase panel end data
        if (mPurchaseEndCB.isSelected()) {
            // "Never" is stored as the default offset with unit 0, the same pair that
            // setCyclePeriod reads back as "none".
            mPurchaseCycle.setEndOffset(Constants.BIG_DECIMAL_DEFAULT);
            mPurchaseCycle.setEndUnit(0);
        }
        else {
            mPurchaseCycle.setEndOffset(new BigDecimal(mPurchaseEndCycleTF.getValue()
                    .toString()));
            mPurchaseCycle.setEndUnit(mPurchaseEndUomComboBox.getSelectedUnit());
        }

        // cycle panel end data
        if (mCycleEndCB.isSelected()) {
            mCycle.setEndOffset(Constants.BIG_DECIMAL_DEFAULT);
            mCycle.setEndUnit(0);
        }
        else {
            mCycle.setEndOffset(new BigDecimal(mCycleEndCycleTF.getValue()
                    .toString()));
            mCycle.setEndUnit(mCycleEndUomComboBox.getSelectedUnit());
        }

        // usage panel end data
        if (mUsageEndCB.isSelected()) {
            mUsageCycle.setEndOffset(Constants.BIG_DECIMAL_DEFAULT);
            mUsageCycle.setEndUnit(0);
        }
        else {
            mUsageCycle.setEndOffset(new BigDecimal(mUsageEndCycleTF.getValue()
                    .toString()));
            mUsageCycle.setEndUnit(mUsageEndUomComboBox.getSelectedUnit());
        }
    }


    /**
     * Loads a stored offset and unit into a field and combo box. A non-default offset or a
     * non-zero unit selects that unit by number. A null offset, or a default offset with unit 0,
     * shows "none" and "0".
     */
    protected void setCyclePeriod(BigDecimal offset, int unit, IntegerTextField field, JComboBox box) {
        if (offset != null && (!offset.equals(Constants.BIG_DECIMAL_DEFAULT) || unit != 0)) {
            ((UnitComboBox) box).setSelectedIndex(unit, true);
            field.setText(offset.toString());
        }
        else {
            box.setSelectedIndex(NONE_INDEX);
            field.setText("0");
        }
    }

    /**
     * Only active inputs are checked: a selected relative start or an unchecked "never" end. Each
     * needs a non-zero offset and a unit other than "none". The first failure shows its message
     * and stops.
     */
    protected boolean isRelativeDataValid() {
        // check purchase panel
        if (mPurchaseRelativeRB.isSelected()
                && (((Integer) mPurchaseStartCycleTF.getValue()).intValue() == 0 ||
                mPurchaseStartUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidStartRelativeValue"));
            return false;
        }
        // check cycle panel
        if (mCycleRelativeRB.isSelected()
                && (((Integer) mCycleStartCycleTF.getValue()).intValue() == 0 ||
                mCycleStartUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidStartRelativeValue"));
            return false;
        }

        // check usage panel
        if (mUsageRelativeRB.isSelected()
                && (((Integer) mUsageStartCycleTF.getValue()).intValue() == 0 ||
                mUsageStartUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidStartRelativeValue"));
            return false;
        }

        // check end in purchase panel
        if (!mPurchaseEndCB.isSelected()
                && (((Integer) mPurchaseEndCycleTF.getValue()).intValue() == 0 ||
                mPurchaseEndUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidEndRelativeValue"));
            return false;
        }

        // check end in cycle panel
        if (!mCycleEndCB.isSelected()
                && (((Integer) mCycleEndCycleTF.getValue()).intValue() == 0 ||
                mCycleEndUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidEndRelativeValue"));
            return false;
        }

        // check end in usage panel
        if (!mUsageEndCB.isSelected()
                && (((Integer) mUsageEndCycleTF.getValue()).intValue() == 0 ||
                mUsageEndUomComboBox.getSelectedUnit() == NONE_INDEX
        )) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidEndRelativeValue"));
            return false;
        }

        return true;
    }

    /**
     * isCycleDataValid -- check if the cycle data is valid
     */
    protected boolean isCycleDataValid() {

        if (!isPurchaseValid()) {
            return false;
        }

        if (!isCycleValid()) {
            return false;
        }

        if (!isUsageValid()) {
            return false;
        }

        if (!isRangeValid()) {
            return false;
        }

        return true;
    }

    /**
     * Returns every panel to starting immediately and unlocks the cycle and usage start options.
     * Fields and cycle data are left as they are.
     */
    protected void resetCycleUI() {
        // purchase panel
        mPurchaseStartRB.setSelected(true);
        // cycle panel
        mCycleStartRB.setSelected(true);
        // usage panel
        mUsageStartRB.setSelected(true);
        // The enable calls must come after the setSelected calls. Selecting the start radios fires
        // the cascading listeners, which can disable cycle and usage options, and these lines then
        // undo any such lock.
        mCycleStartRB.setEnabled(true);
        mCycleFirstRB.setEnabled(true);
        mCycleRelativeRB.setEnabled(true);
        mUsageStartRB.setEnabled(true);
        mUsageFirstRB.setEnabled(true);
        mUsageRelativeRB.setEnabled(true);
    }

    protected void resetAllCycleData() {
        // purchase
        resetPurchaseCycleData();
        // cycle
        resetCycleData();
        // usage
        resetUsageCycleData();
    }

    /**
     * Clears the stored purchase values and resets both purchase fields to "0" seconds; the radio
     * buttons and checkbox are not touched.
     */
    protected void resetPurchaseCycleData() {
        mPurchaseCycle.reset();
        resetCyclePeriod(mPurchaseStartCycleTF, mPurchaseStartUomComboBox);
        resetCyclePeriod(mPurchaseEndCycleTF, mPurchaseEndUomComboBox);
    }

    protected void resetCycleData() {
        mCycle.reset();
        resetCyclePeriod(mCycleStartCycleTF, mCycleStartUomComboBox);
        resetCyclePeriod(mCycleEndCycleTF, mCycleEndUomComboBox);
    }

    protected void resetUsageCycleData() {
        mUsageCycle.reset();
        resetCyclePeriod(mUsageStartCycleTF, mUsageStartUomComboBox);
        resetCyclePeriod(mUsageEndCycleTF, mUsageEndUomComboBox);
    }

    /**
     * Positional selection is valid here because seconds is position 1 and also unit 1.
     */
    protected void resetCyclePeriod(IntegerTextField textField, JComboBox comboBox) {
        textField.setText("0");
        comboBox.setSelectedIndex(SECONDS_INDEX);
    }

    protected boolean isPurchaseValid() {

        int startUnit = mPurchaseStartUomComboBox.getSelectedUnit();
        int endUnit = mPurchaseEndUomComboBox.getSelectedUnit();
        boolean startImmediately = mPurchaseStartRB.isSelected();
        boolean neverEnds = mPurchaseEndCB.isSelected();

        // UoM validation
        if (!isValidUoM(startUnit, endUnit, mPurchaseRelativeRB.isSelected(), neverEnds)) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidUoM"));
            return false;
        }

        // bound validation
        if (isValidBounds(startUnit, endUnit, startImmediately, neverEnds)) {
            // Offsets come from the cycle data filled by updateCycleData, and convertTime turns
            // them into milliseconds. Months, cycles and none all convert to 0.
            double start = mPurchaseCycle.getStartOffset()
                    .doubleValue();
            double end = mPurchaseCycle.getEndOffset()
                    .doubleValue();
            // validate range
            if (!DealCycleData.isValidCycleTime(convertTime(startUnit, start), convertTime(endUnit, end))) {
                showErrorDialog(mBundle.getString("dealspecification.error.invalidPurchaseCycle"));
                mPurchaseStartCycleTF.requestFocusInWindow();
                return false;
            }
        }

        return true;
    }

    protected boolean isCycleValid() {
        // Same rules as isPurchaseValid, applied to the cycle panel.
        int startUnit = mCycleStartUomComboBox.getSelectedUnit();
        int endUnit = mCycleEndUomComboBox.getSelectedUnit();
        boolean startImmediately = mCycleStartRB.isSelected();
        boolean neverEnds = mCycleEndCB.isSelected();
        // UoM validation
        if (!isValidUoM(startUnit, endUnit, mCycleRelativeRB.isSelected(), neverEnds)) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidUoM"));
            return false;
        }

        // bound validation
        if (isValidBounds(startUnit, endUnit, startImmediately, neverEnds)) {
            double start = mCycle.getStartOffset()
                    .doubleValue();
            double end = mCycle.getEndOffset()
                    .doubleValue();
            // validate range
            if (!DealCycleData.isValidCycleTime(convertTime(startUnit, start), convertTime(endUnit, end))) {
                showErrorDialog(mBundle.getString("dealspecification.error.invalidCycleStartEndCycle"));
                mCycleStartCycleTF.requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

    protected boolean isUsageValid() {
        // Same rules as isPurchaseValid, applied to the usage panel.
        int startUnit = mUsageStartUomComboBox.getSelectedUnit();
        int endUnit = mUsageEndUomComboBox.getSelectedUnit();
        boolean startImmediately = mUsageStartRB.isSelected();
        boolean neverEnds = mUsageEndCB.isSelected();

        // UoM validation
        if (!isValidUoM(startUnit, endUnit, mUsageRelativeRB.isSelected(), neverEnds)) {
            showErrorDialog(mBundle.getString("dealspecification.error.invalidUoM"));
            return false;
        }

        // bound validation
        if (isValidBounds(startUnit, endUnit, startImmediately, neverEnds)) {
            double start = mUsageCycle.getStartOffset()
                    .doubleValue();
            double end = mUsageCycle.getEndOffset()
                    .doubleValue();
            // validate range
            if (!DealCycleData.isValidCycleTime(convertTime(startUnit, start), convertTime(endUnit, end))) {
                showErrorDialog(mBundle.getString("dealspecification.error.invalidUsageCycle"));
                mUsageStartCycleTF.requestFocusInWindow();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the bounds can be compared: not when exactly one of the units is in cycles, unless
     * the start is immediate or the end is never.
     *
     * @return boolean
     */
    protected boolean isValidBounds(int startUnit, int endUnit, boolean startImmediately, boolean neverEnds) {

        // if either of the unit is in cycle and the units are different
        if ((startUnit == CYCLES_INDEX || endUnit == CYCLES_INDEX) && (startUnit != endUnit)) {
            // only if they're valid
            if (!(startImmediately || neverEnds)) {
                // False only when exactly one unit is cycles and neither side is open-ended. Such
                // offsets cannot be compared, so callers then skip the range check and accept the
                // values.
                return false;
            }
        }
        return true;
    }

    /**
     * isRangeValid - Check if the Specification Range is valid discount cycle / discount usage together results with purchase
     * cycle
     *
     * @return boolean
     */
    protected boolean isRangeValid() {

        // validate cycle start and cycle end offset
        if (!isStartBoundRangeValid(mCycleStartUomComboBox.getSelectedUnit(),
                mPurchaseStartUomComboBox.getSelectedUnit(),
                mCycleStartRB.isSelected(),
                mPurchaseStartRB.isSelected(),
                mCycle.getStartOffset(),
                mPurchaseCycle.getStartOffset(),
                CYCLE_EDIT)) {
            // Cycle and usage starts are each checked against the purchase start, and their ends
            // against the purchase end. The first failure has already shown its message.
            return false;
        }

        if (!isEndBoundRangeValid(mCycleEndUomComboBox.getSelectedUnit(),
                mPurchaseEndUomComboBox.getSelectedUnit(),
                mCycleEndCB.isSelected(),
                mPurchaseEndCB.isSelected(),
                mCycle.getEndOffset(),
                mPurchaseCycle.getEndOffset(),
                PURCHASE_EDIT)) {
            return false;
        }

        // validate usage start and cycle end offset
        if (!isStartBoundRangeValid(mUsageStartUomComboBox.getSelectedUnit(),
                mPurchaseStartUomComboBox.getSelectedUnit(),
                mUsageStartRB.isSelected(),
                mPurchaseStartRB.isSelected(),
                mUsageCycle.getStartOffset(),
                mPurchaseCycle.getStartOffset(),
                USAGE_EDIT)) {
            return false;
        }
        if (!isEndBoundRangeValid(mUsageEndUomComboBox.getSelectedUnit(),
                mPurchaseEndUomComboBox.getSelectedUnit(),
                mUsageEndCB.isSelected(),
                mPurchaseEndCB.isSelected(),
                mUsageCycle.getEndOffset(),
                mPurchaseCycle.getEndOffset(),
                PURCHASE_EDIT)) {
            return false;
        }

        return true;
    }

    /**
     * Rejects a relative start combined with a set end when only one of the two units is cycles.
     * Start 2 cycles with end 5 days fails; 2 cycles to 5 cycles passes. A start that is immediate
     * or from first usage, or an end of "never", is never rejected here.
     */
    private boolean isValidUoM(int startUnit, int endUnit, boolean relative, boolean neverEnds) {
        // if either of the unit is in cycle and the units are different
        if (relative) {
            if (!neverEnds) {
                if (!(startUnit == CYCLES_INDEX && endUnit == CYCLES_INDEX)) {
                    if ((startUnit == CYCLES_INDEX && endUnit != CYCLES_INDEX) ||
                            (startUnit != CYCLES_INDEX && endUnit == CYCLES_INDEX)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * isStartBoundRangeValid
     *
     * @return boolean
     */
    protected boolean isStartBoundRangeValid(int unitOffset1,
                                             int unitOffset2,
                                             boolean startImmediately1,
                                             boolean startImmediately2,
                                             BigDecimal offset1,
                                             BigDecimal offset2,
                                             int editMode) {

        // check if offset start value is less than timeline start value
        // don't check if either values are infinite
        if (isValidBounds(unitOffset1, unitOffset2, startImmediately1, startImmediately2)) {
            // BigDecimal.equals compares scale as well as value, so both sides are brought to
            // scale 2 before being compared with the default. setScale(2) throws
            // ArithmeticException if a value would need rounding; offsets built from the integer
            // fields never do.
            BigDecimal defaultValue = Constants.BIG_DECIMAL_DEFAULT.setScale(2);
            // if both values are not infinite and both are not default values
            if (!offset2.setScale(2)
                    .equals(defaultValue) &&
                    !offset1.setScale(2)
                            .equals(defaultValue) &&
                    isEarlier(unitOffset1, offset1, unitOffset2, offset2)) {
                // A child start (cycle or usage) earlier than the purchase start is rejected when
                // both offsets are set. For example, purchase relative 3 days and cycle relative 2
                // days fails because 2 < 3.
                showErrorDialog(getErrorMessage(editMode));
                return false;
            }
            else if (offset1.setScale(2)
                    .equals(defaultValue) &&
                    !offset2.setScale(2)
                            .equals(defaultValue)) {
                // A child start left at the default is also rejected while the purchase start has
                // an offset, since the child would begin before the purchase does.
                showErrorDialog(getErrorMessage(editMode));
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two offsets in time when both units convert; otherwise compares the raw values.
     */
    private boolean isEarlier(int unit1, BigDecimal offset1, int unit2, BigDecimal offset2) {
        if (unit1 == unit2 || convertTime(unit1, 1) == 0 || convertTime(unit2, 1) == 0) {
            return offset1.doubleValue() < offset2.doubleValue();
        }
        return convertTime(unit1, offset1.doubleValue()) < convertTime(unit2, offset2.doubleValue());
    }

    /**
     * isEndBoundRangeValid
     *
     * @return boolean
     */
    protected boolean isEndBoundRangeValid(int unitOffset1,
                                           int unitOffset2,
                                           boolean startImmediately1,
                                           boolean startImmediately2,
                                           BigDecimal offset1,
                                           BigDecimal offset2,
                                           int editMode) {

        // check if offset end value is less than timeline end value
        // doesn't check it either one of values are infinite
        if (isValidBounds(unitOffset1, unitOffset2, startImmediately1, startImmediately2)) {
            BigDecimal defaultValue = Constants.BIG_DECIMAL_DEFAULT.setScale(2);
            // if both value are not default or infinite values and offset2 is less
            // than offset1 then it's not valid range
            if (!offset2.setScale(2)
                    .equals(defaultValue) &&
                    !offset1.setScale(2)
                            .equals(defaultValue) &&
                    isEarlier(unitOffset2, offset2, unitOffset1, offset1)) {
                // A child end later than the purchase end is rejected when both are set. For
                // example, purchase end 10 days and usage end 12 days fails.
                showErrorDialog(getErrorMessage(editMode));
                return false;
            }
            else if (offset1.setScale(2)
                    .equals(defaultValue) && !offset2.setScale(2)
                    .equals(defaultValue)) {
                // A child end left at the default ("never") is rejected while the purchase has a
                // real end.
                showErrorDialog(getErrorMessage(editMode));
                return false;
            }
        }

        return true;

    }

    /**
     * An edit mode other than the three constants yields null.
     */
    protected String getErrorMessage(int editMode) {
        String str = null;
        switch (editMode) {
            case CYCLE_EDIT:
                str = mBundle.getString("dealspecification.error.invalidCycleCycle");
                break;
            case PURCHASE_EDIT:
                str = mBundle.getString("dealspecification.error.invalidPurchaseCycleRange");
                break;
            case USAGE_EDIT:
                str = mBundle.getString("dealspecification.error.invalidUsageCycleRange");
                break;
        }

        return str;
    }

    protected void showErrorDialog(String error) {
        PricingCenterUtils.showErrorDialog(this, error);
    }

    // Private methods
    private void init() {
        // The three button groups make the radios in each panel mutually exclusive. The three
        // cycle objects receive the purchase, cycle and usage values in updateStartData and
        // updateEndData.
        mPurchaseBtnGrp = new ButtonGroup();
        mCycleBtnGrp = new ButtonGroup();
        mUsageBtnGrp = new ButtonGroup();
        mPurchaseCycle = new DealCycleData();
        mCycle = new DealCycleData();
        mUsageCycle = new DealCycleData();
    }

    private GridBagConstraints createConstraints() {

        GridBagConstraints sgbc = new GridBagConstraints();
        sgbc.gridx = GridBagConstraints.RELATIVE;
        sgbc.gridy = 0;
        sgbc.gridwidth = 1;
        sgbc.gridheight = 1;
        sgbc.fill = GridBagConstraints.HORIZONTAL;
        sgbc.insets = new Insets(3, 3, 3, 3);
        sgbc.anchor = GridBagConstraints.WEST;
        sgbc.weightx = 1.0;

        return sgbc;
    }


    // converts a value in the given unit to milliseconds; other units give 0
    private double convertTime(int unitOffset, double unitValue) {
        // Units other than seconds, minutes, hours and days fall through and yield 0.
        double time = Double.valueOf("0");
        switch (unitOffset) {
            case SECONDS_INDEX:
                time = unitValue * 1000;
                break;
            case MINUTES_INDEX:
                time = unitValue * 60000;
                break;
            case HOURS_INDEX:
                // For example, 2 hours gives 2 * 60 * 60000 = 7,200,000 ms.
                time = unitValue * 60 * 60000;
                break;
            case DAYS_INDEX:
                // For example, 1 day gives 24 * 60 * 60000 = 86,400,000 ms.
                time = unitValue * 24 * 60 * 60000;
                break;
            default:
                break;
        }
        return time;
    }

    /**
     * UnitComboBox - Inner Class
     * This class contains unit value and unit name. This class shows only name
     * in UI and all of operation is done with unit value
     */
    class UnitComboBox extends JComboBox {
        private Object[] mUnitList;

        /**
         * @param aItems object array
         */
        public UnitComboBox(Object[] aItems) {
            super(new DefaultComboBoxModel(aItems));
            mUnitList = aItems;
        }

        /**
         * Returns the unit value of the selected item. getSelectedIndex keeps the list position
         * that Swing's keyboard handling and popup rely on.
         */
        public int getSelectedUnit() {
            // Returns the unitNo of the selected UnitList, not its position. Every caller in this
            // class, including the values stored into DealCycleData, works in unit numbers: months
            // gives 5 and cycles gives 8. It returns -1 when nothing is selected.
            if (getSelectedItem() != null) {
                return ((UnitList) getSelectedItem()).unitNo;
            }
            return -1;
        }

        /**
         * Selects the item with the given unit value, or the first item if none matches.
         *
         * @param unitVal int, unit value to select
         * @param set boolean, not used
         */
        public void setSelectedIndex(int unitVal, boolean set) {
            // Maps a unit number to its list position, e.g. unit 8 to position 6. An unknown unit
            // falls back to position 0, the "none" entry. The boolean argument is ignored; it only
            // tells this overload apart from the positional one.
            int index = 0;
            int len = mUnitList.length;
            for (int i = 0; i < len; i++) {
                if (unitVal == ((DealSpecificationDialog.UnitList) mUnitList[i]).unitNo) {
                    index = i;
                    break;
                }
            }
            super.setSelectedIndex(index);
        }

    }

    /**
     * UnitList  - Inner Class
     */
    class UnitList {
        final int unitNo;
        final String unitName;

        public UnitList(int no, String name) {
            unitNo = no;
            unitName = name;
        }

        @Override
        public String toString() {
            // The combo box shows this label, while all logic uses unitNo.
            return unitName;
        }
    }

}
