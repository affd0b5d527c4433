package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.ItemSelectionListener;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pfc.ui.table.ColumnIdentifier;
import com.portal.pfc.ui.table.DecimalRenderer;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.Constants;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.DealProduct;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel for editing the attributes of a Deal and its products and discounts.
 */
public class DealAttributesPanel extends JPanel implements DealProductDiscountConstants {
    private ResourceBundle mBundle;
    private ListBucket mBucket;
    private JTextField mNameTextField;
    private JTextArea mDescTextArea;
    private JComboBox mAppliesToComboBox;
    private JComboBox mDealCustComboBox;
    private JCheckBox mBillDemandCB;
    private JCheckBox mStartCB;
    private DateSelector mStartDateSelector;
    private JSpinner mStartTimeSpinner;
    private JCheckBox mEndCB;
    private DateSelector mEndDateSelector;
    private JSpinner mEndTimeSpinner;
    private PFCTable mProductDiscountTable;
    private static FontMetrics sFm;
    private JButton mModifyButton;
    private JButton mDeleteProductButton;
    private DealSpecificationDialog mDealSpecificationDialog;
    private static final int CUSTOMIZATION_OPTIONAL = 0;
    private static final int CUSTOMIZATION_PROHIBITED = 1;
    private static final int CUSTOMIZATIONS_REQUIRED = 2;
    private TextComponentListener mTextFieldListener;
    private TextComponentListener mTextAreaListener;
    private ItemSelectionListener mAppliesToListener;
    private ItemSelectionListener mDealCustListener;
    private ItemSelectionListener mBillDemandListener;
    private ItemSelectionListener mAlignDealResListener;
    private ProductDiscountChangeListener mProductDiscountListener;
    // Flags to check datechanged or not
    private boolean mStartDateChanged = false, mEndDateChanged = false;
    private Deal mDeal;
    private DealProduct mDealProduct;
    private DealDiscount mDealDiscount;
    private DealDialog mDialog;
    private static final int ADD_PRODUCT_ACTION = 0;
    private static final int ADD_DISCOUNT_ACTION = 1;
    private static final int MODIFY_PRODUCT_ACTION = 2;
    private static final int MODIFY_DISCOUNT_ACTION = 3;
    // Flag to decide whether changes can be made or not. If it is
    // true, no changes can be made. If it is false, changes can
    // be made.
    private boolean mReadOnly;
    private JCheckBox mAlignDealResVal;
    private JPanel chkbxpanel;
    private PDropDown mProductDiscountAddDropdown;
    
    public DealAttributesPanel(DealDialog dialog) {
        mDialog = dialog;
        init();
    }
    
    /**
     * Recycle.
     */
    public void recycle() {
        setDealName("");
        setDealDescription("");
        // The combos are emptied here and repopulated with new models when a deal is loaded.
        mDealCustComboBox.removeAllItems();
        mAppliesToComboBox.removeAllItems();
        setBillOnDemand(false);
        setAlignResource(false);
        resetValidPeriod();
        sFm = null;
        setPanelEnableState(true);
    }
        
    
    /**
     * Sets the data.
     * 
     * @param data
     *            the new data
     */
    public void setData(Object data) {
        // This loads the deal in editable form. setReadOnlyData loads it with every control
        // disabled.
        setDataModifiable(data, false);
    }
    
    public void setReadOnlyData(Object data) {
        setDataModifiable(data, true);
    }

    /**
     * Update the underlying Deal with data from GUI widgets.
     * 
     */
    public void updateBusinessObject() {
        // Name, description and applies-to are copied back only when their listeners report a
        // change. Customization and the two checkbox bits are rebuilt on every call.
        if(mTextFieldListener.getChangeState())
            mDeal.setName(mNameTextField.getText().trim());
        if(mTextAreaListener.getChangeState())   
            mDeal.setDescription(mDescTextArea.getText().trim());
        if (mAppliesToListener.getChangeState())
            mDeal.setPermitted(getPermittedValue());
        // The flag is overwritten with the customization value first, and the bill-on-demand and
        // align bits are then ORed on from the checkboxes. Any other bits the deal's flag held are
        // dropped. For example, Required with bill on demand ticked gives 0x100000 | 0x400000 =
        // 0x500000, and adding align gives 0xD00000.
        mDeal.setFlag(getCustomizationValue());
        if (mBillDemandCB.isSelected())
            mDeal.setFlag(mDeal.getFlag() | 0x400000);
        // check the align deal resource
        if(mAlignDealResVal.isSelected()){
        	mDeal.setFlag(mDeal.getFlag()|0x800000);
        }
        if (mStartDateChanged)
            mDeal.setStartDate(getStartDate());
        if (mEndDateChanged)
            mDeal.setEndDate(getEndDate());
    }

    /**
     * Do the data validation.
     * 
     * @return the boolean
     */
    public boolean isDataValid() {
        // Check for the name validity
        if (!isValidName()) {
            // The checks run in this order and stop at the first failure. A confirmed overwrite
            // returns true without reaching the period check.
            PricingCenterUtils.showErrorDialog(this, mBundle.getString("deal.err.invalidName"));
            mNameTextField.requestFocusInWindow();
            return false;
        }
        // Check for the uniqueness of the name
        else if (isDuplicateName()) {
            PricingCenterUtils.showErrorDialog(this, mBundle.getString("deal.err.duplicateName"));
            mNameTextField.requestFocusInWindow();
            return false;
        }
        // see if an existing Deal is going to be overwritten?
        else if (isExistingDeal()) {
            // If existing, confirm for overwriting
            if (PricingCenterUtils.showConfirmDialog(this, mBundle.getString("deal.err.overwriteexisting")) == JOptionPane.YES_OPTION)
                return true;
            // if not, return
            mNameTextField.requestFocusInWindow();
            return false;
        }
        // Check for the validity of start and end dates.
        else if (!isValidDealPeriod()) {
            PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalidDate"));
            mEndDateSelector.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sets the data Modifiable flag.
     * 
     * @param data
     *            the new data
     * @param readOnly
     *            the read only
     */
    private void setDataModifiable(Object data, boolean readOnly) {
        if (!(data instanceof Deal))
            return;
        // The bucket must be set before recycle, because resetValidPeriod only resets the date
        // selectors when mBucket is non-null, and it uses the bucket's midnight offset.
        mBucket = PricingCenter.getInstance().getActiveBucket();
        mDeal = (Deal)data;
        recycle();
        setDealName(mDeal.getName());
        setDealDescription(mDeal.getDescription());
        loadDealCustComboBox(mDeal.getFlag(),mBucket);
        loadAppliesToComboBox(mDeal.getPermitted(), mBucket);
        setBillOnDemand(mDeal.isBillOnDemand());
        setAlignResource(mDeal.isAlignResource());
        setValidPeriod(mDeal);
        loadProductDiscountTable(mDeal);
        // This runs after the combo has been loaded, so the preselection used the deal's original
        // permitted value.
        if (mDeal.getPermitted().equals(""))
            mDeal.setPermitted(mBundle.getString("deal.account.string"));
        // New deals start dirty and loaded deals start clean, even when the line above has just
        // filled in an empty permitted value.
        mDeal.setDirty(mDeal.isNew());
        // recycle always re-enables the panel and clears mReadOnly, so this branch disables the
        // panel exactly when readOnly is true.
        if (readOnly != mReadOnly)
            setPanelEnableState(false);
    }
    
    /**
     * Sets the panel enable true or false.
     * 
     * @param enabled
     */
    private void setPanelEnableState(boolean enabled) {
        // This also records the read-only state that the table selection listener consults.
        mReadOnly = !enabled;
        mNameTextField.setEnabled(enabled);
        mDescTextArea.setEnabled(enabled);
        mAppliesToComboBox.setEnabled(enabled);
        mDealCustComboBox.setEnabled(enabled);
        mBillDemandCB.setEnabled(enabled);
        mStartCB.setEnabled(enabled);
        mStartDateSelector.setEnabled(enabled);
        mStartTimeSpinner.setEnabled(enabled);
        mEndCB.setEnabled(enabled);
        mEndDateSelector.setEnabled(enabled);
        mEndTimeSpinner.setEnabled(enabled);
        mProductDiscountTable.setEnabled(enabled);
        mAlignDealResVal.setEnabled(enabled);
        // Disable add., modify. and delete functionality
        mProductDiscountAddDropdown.setEnabled(enabled);
        // Modify and delete are always disabled here. Only a table selection on an editable panel
        // turns them back on.
        mModifyButton.setEnabled(false);
        mDeleteProductButton.setEnabled(false);
    }

    /**
     * Initialize the panel.
     * 
     */
    private void init() {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        createMainPanel();
    }

    /**
     * Creates the Main panel and sets in this Panel.
     * 
     */
    private void createMainPanel() {
        setLayout(new BorderLayout());
        add(createNorthPanel(), BorderLayout.NORTH);
        add(createCenterPanel(), BorderLayout.CENTER);
    }

    /**
     * Creates the North panel. This panel contains Deal Name, Description, AppliesTO and Customization Panel.
     * 
     * @return the panel
     */
    private JPanel createNorthPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.NORTHEAST;
        // Name Label
        JLabel nameLabel = new JLabel(mBundle.getString("deal.name.label"), SwingConstants.RIGHT);
        panel.add(nameLabel, gbc);
        nameLabel.setDisplayedMnemonic(mBundle.getString("deal.name.mnemonic").charAt(0));
        // Description Label
        JLabel descLabel = new JLabel(mBundle.getString("deal.description.label"), SwingConstants.RIGHT);
        panel.add(descLabel, gbc);
        descLabel.setDisplayedMnemonic(mBundle.getString("deal.description.mnemonic").charAt(0));
        // Applies To Label
        JLabel appliesToLabel = new JLabel(mBundle.getString("deal.appliesTo.label"), SwingConstants.RIGHT);
        panel.add(appliesToLabel, gbc);
        appliesToLabel.setDisplayedMnemonic(mBundle.getString("deal.appliesTo.mnemonic").charAt(0));
        // Customization Label
        panel.add(new JLabel(mBundle.getString("deal.customization.label"), SwingConstants.RIGHT), gbc);
        // Re-init gridx
        gbc.gridx = 1;
        // gridy is reset to 0 so that column 1 starts at the top and each field lines up with its
        // label. The fifth row, the checkbox panel, has no label.
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        // Name
        panel.add(mNameTextField = new JTextField(35), gbc);
        mNameTextField.addKeyListener(mTextFieldListener = new TextComponentListener());
        mNameTextField.setFocusAccelerator(mBundle.getString("deal.name.mnemonic").charAt(0));
        // Description
        gbc.gridy = GridBagConstraints.RELATIVE;
        panel.add(createTextAreaPanel(), gbc);
        // Applies Combo
        mAppliesToComboBox = new JComboBox<String>();
        mAppliesToComboBox.addItemListener(mAppliesToListener=new ItemSelectionListener());
        appliesToLabel.setLabelFor(mAppliesToComboBox);
        panel.add(mAppliesToComboBox, gbc);
        // Customization Drop-down
        mDealCustComboBox = new JComboBox<String>();
        mDealCustComboBox.addItemListener(mDealCustListener=new ItemSelectionListener());
        panel.add(mDealCustComboBox, gbc);
        // Bill On Demand Check Box
        chkbxpanel=new JPanel();
        chkbxpanel.setLayout(new BorderLayout());
        mBillDemandCB = new JCheckBox(mBundle.getString("deal.billOnDemand.label"));
        mBillDemandCB.addItemListener(mBillDemandListener=new ItemSelectionListener());
        chkbxpanel.add(mBillDemandCB,BorderLayout.WEST);
        mBillDemandCB.setMnemonic(mBundle.getString("deal.billOnDemand.mnemonic").charAt(0));
        // Align Deal Resource Check box
        mAlignDealResVal=new JCheckBox(mBundle.getString("deal.alignresource.label"));
        mAlignDealResVal.addItemListener(mAlignDealResListener=new ItemSelectionListener());
        chkbxpanel.add(mAlignDealResVal,BorderLayout.CENTER);
        mAlignDealResVal.setMnemonic(mBundle.getString("deal.alignresource.mnemonic").charAt(0));
        // Add check box panel
        panel.add(chkbxpanel, gbc);
        return panel;
    }

    /**
     * Creates the Description Text Area Panel.
     * 
     * @return the panel
     */
    private JPanel createTextAreaPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        mDescTextArea = new JTextArea(5, 35);
        mDescTextArea.addKeyListener(mTextAreaListener=new TextComponentListener());
        mDescTextArea.setWrapStyleWord(true);
        mDescTextArea.setLineWrap(true);
        mDescTextArea.setFocusAccelerator(mBundle.getString("deal.description.mnemonic").charAt(0));
        panel.add(new JScrollPane(mDescTextArea));
        panel.add(Box.createVerticalStrut(10));
        return panel;
    }

    /**
     * Creates the Center panel. This panel contains Valid Period Panel and Deal Products Panel.
     * 
     * @return the panel
     */
    private JPanel createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createValidPeriodPanel(), BorderLayout.NORTH);
        panel.add(createDealProductsPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Creates the Valid Period panel.
     * 
     * @return the panel
     */
    private JPanel createValidPeriodPanel() {
        GroupPanel panel = new GroupPanel(mBundle.getString("deal.dealGroupPanel.title"), new Insets(0, 10, 0, 10));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(0, 3, 0, 3);
        gbc.anchor = GridBagConstraints.EAST;
        // Start Label
        panel.add(new JLabel(mBundle.getString("common.start.label")), gbc);
        // End Label
        panel.add(new JLabel(mBundle.getString("common.end.label")), gbc);
        // Re-init gridx
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        // Start CB
        mStartCB = new JCheckBox(mBundle.getString("common.immediately.name"), true);
        panel.add(mStartCB, gbc);
        mStartCB.addItemListener(new StartValidDealListener());
        // End CB
        gbc.gridy = 1;
        panel.add(mEndCB = new JCheckBox(mBundle.getString("common.never.name"), true), gbc);
        mEndCB.addItemListener(new EndValidDealListener());
        // Start Period Panel
        gbc.gridx = 2;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.weightx = 2;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        panel.add(createStartPeriodPanel(), gbc);
        // End Period Panel
        panel.add(createEndPeriodPanel(), gbc);
        return panel;
    }

    /**
     * Creates the Start Period panel.
     * 
     * @return the panel
     */
    private JPanel createStartPeriodPanel() {
        // With the row count fixed at 1, GridLayout ignores the column count and places the
        // spinner and the selector side by side in one row.
        JPanel panel = new JPanel(new GridLayout(1, 1, 5, 5));
        mStartTimeSpinner = new JSpinner(new SpinnerDateModel());
        mStartTimeSpinner.setVisible(false);
        PricingCenterUtils.setSpinnerTimeFormat(mStartTimeSpinner);
        mStartDateSelector = new DateSelector();
        mStartDateSelector.setVisible(false);
        // The spinner is given the date selector's preferred size so that both halves of the row
        // match.
        mStartTimeSpinner.setPreferredSize(mStartDateSelector.getPreferredSize());
        panel.add(mStartTimeSpinner);
        panel.add(mStartDateSelector);
        return panel;
    }

    /**
     * Creates the End Period panel.
     * 
     * @return the panel
     */
    private JPanel createEndPeriodPanel() {
        JPanel panel = new JPanel(new GridLayout(1, 1, 5, 5));
        mEndTimeSpinner = new JSpinner(new SpinnerDateModel());
        mEndTimeSpinner.setVisible(false);
        PricingCenterUtils.setSpinnerTimeFormat(mEndTimeSpinner);
        mEndDateSelector = new DateSelector();
        mEndDateSelector.setVisible(false);
        panel.add(mEndTimeSpinner);
        panel.add(mEndDateSelector);
        return panel;
    }

    /**
     * Creates the Deal Products Panel.
     * 
     * @return the panel
     */
    private JPanel createDealProductsPanel() {
        GroupPanel panel = new GroupPanel(mBundle.getString("deal.productGroupPanel.title"));
        panel.setLayout(new BorderLayout());
        panel.add(createProductDiscountTable(), BorderLayout.CENTER);
        panel.add(createProductButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Creates the Deal Products Table.
     * 
     * @return the panel
     */
    private JPanel createProductDiscountTable() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(100, 100));
        mProductDiscountTable = new PFCTable();
        mProductDiscountTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mProductDiscountTable.setShowVerticalLines(false);
        mProductDiscountTable.setShowHorizontalLines(false);
        mProductDiscountTable.getSelectionModel().addListSelectionListener(new DealProductTableSelectionListener());
        mProductDiscountTable.addMouseListener(new MouseInputAdapter() {

            public void mouseClicked(MouseEvent e) {
                // A double-click opens the same modify dialog as the Modify button, for a product
                // or a discount.
                if (e.getClickCount() == 2) {
                    int row = mProductDiscountTable.getSelectedRow();
                    if (row >= 0) {
                        if ((getDealProductDiscountModel().getRowObject(row)).isProduct())
                            displayDealSpecificationDialog(MODIFY_PRODUCT_ACTION);
                        else {
                            displayDealSpecificationDialog(MODIFY_DISCOUNT_ACTION);
                        }
                    }
                }
            }
        });
        panel.add(new JScrollPane(mProductDiscountTable), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Display a Dialog to choose a product or a discount.<br>
     * The following actions are performed according to action value<br>
     * ADD_PRODUCT_ACTION -> add a product to the deal<br>
     * ADD_DISCOUNT_ACTION -> add a discount to the deal<br>
     * MODIFY_PRODUCT_ACTION -> modify a product of the deal<br>
     * MODIFY_DISCOUNT_ACTION -> modify a discount of the deal<br>
     * 
     * @param action
     */
    private void displayDealSpecificationDialog(int action) {
        //check products for the selected serviceType is present or not for ADD_PRODUCT_ACTION
        switch (action){
        	case ADD_PRODUCT_ACTION :
        		// Adding is refused, with an error shown, when no product is valid for the current
        		// applies-to choice.
        		if(!containsValidProductSet()){
        			return;
        		}
        		break;
        	//check the discount for the selected servicetype is present or not for ADD_DISCOUNT_ACTION
        	case ADD_DISCOUNT_ACTION :
        		// Likewise, adding is refused when no discount is valid for the current applies-to
        		// choice.
        		if(!containsValidDiscountSet()){
        			return;
        		}
        		break;
        }
        
        // The applies-to choice is copied into the deal before the dialog opens. An item must be
        // selected.
        mDeal.setPermitted(
                mAppliesToComboBox.getSelectedItem().toString()
                );
        // Creating ProductDiscountChangeListeners if it is null
        if (mProductDiscountListener == null)
            mProductDiscountListener = new ProductDiscountChangeListener();
        // Get the specification dialog instance from the Factory.
        String dialogClassName	= null;
        
        if (action == ADD_PRODUCT_ACTION || action == MODIFY_PRODUCT_ACTION)
            dialogClassName =  DealProductDialog.class.getName();
        else
            dialogClassName =  DealDiscountDialog.class.getName();
                mDealSpecificationDialog = (DealSpecificationDialog)DialogFactory.getDialog(
                mDialog, dialogClassName, mProductDiscountListener);
        if (action == ADD_PRODUCT_ACTION) {
            mProductDiscountListener.setAction(ADD_PRODUCT_ACTION);
            mDealProduct = new DealProduct();
            // New products and discounts start with a quantity of one.
            mDealProduct.setQuantity(Constants.BIG_DECIMAL_ONE);
            mDealProduct.setDeal(mDeal);
            mDealSpecificationDialog.setData(mDealProduct, false);
        }
        else if(action == MODIFY_PRODUCT_ACTION){
            mProductDiscountListener.setAction(MODIFY_PRODUCT_ACTION);
            DealProductDiscountData productDiscountData = getSelectedDataObject();
            // The deal's product is found by the hash kept in the table's hidden column.
            mDealProduct = mDeal.getDealProductUsingHash(productDiscountData.getHash());
            mDealProduct.setDeal(mDeal);
            mDealSpecificationDialog.setData(mDealProduct, mDealProduct.isDirty());
        }
        else if (action == ADD_DISCOUNT_ACTION){
            mProductDiscountListener.setAction(ADD_DISCOUNT_ACTION);
            mDealDiscount = new DealDiscount();
            mDealDiscount.setQuantity(Constants.BIG_DECIMAL_ONE);
            mDealDiscount.setDeal(mDeal);
            mDealSpecificationDialog.setData(mDealDiscount, false);
        }
        else if(action == MODIFY_DISCOUNT_ACTION){
            mProductDiscountListener.setAction(MODIFY_PRODUCT_ACTION);
            DealProductDiscountData discountData = getSelectedDataObject();
            mDealDiscount = mDeal.getDealDiscountUsingHash(discountData.getHash());
            mDealDiscount.setDeal(mDeal);
            mDealSpecificationDialog.setData(mDealDiscount, mDealDiscount.isDirty());
        }
        mDealSpecificationDialog.setVisible(true);
    }

	/**
	 * Checks if is valid discount set for selected service type.
	 * 
	 * @return true, if is contains valid discount set
	 */
	private boolean containsValidDiscountSet() {
    	String accountType = (String) mAppliesToComboBox.getSelectedItem();
    	Set validDiscountSet = PricingCenterUtils.getValidDealDiscountSet(PricingCenter.getInstance().getDiscountSet(), accountType);
    	
    	if(validDiscountSet.isEmpty()){
    		PricingCenterUtils.showErrorDialog(this, mBundle.getString("deal.err.unavailableDiscounts"));
    		return false;
    	}
    	return true;
	}

	/**
	 * Checks if is valid product set for selected service type.
	 * 
	 * @return true, if is contains valid product set for selected service type
	 */
	private boolean containsValidProductSet() {
    	String accountType = (String) mAppliesToComboBox.getSelectedItem();
    	Set validProductSet = PricingCenterUtils.getValidDealProductSet(PricingCenter.getInstance().getProductSet(), accountType);
    	
    	if(validProductSet.isEmpty()){
    		PricingCenterUtils.showErrorDialog(this, mBundle.getString("deal.err.unavailableProducts"));
    		return false;
    	}
    	return true;
	}

    private void setupDecimalColumn() {
        mProductDiscountTable.setDefaultRenderer(BigDecimal.class, new DecimalRenderer());
        TableColumn tc = null;
        ColumnIdentifier ci = null;
        // Quantity column
        tc = mProductDiscountTable.getColumnModel().getColumn(2);
        ci = (ColumnIdentifier)tc.getIdentifier();
        ci.setIsNumeric();
        
        // The metrics are static and shared by every instance. recycle clears them so that the
        // next load measures with the table's current font.
        if (sFm == null)
            sFm = mProductDiscountTable.getTableHeader().getFontMetrics(mProductDiscountTable.getFont());
        int iMaxWidth = sFm.stringWidth(mBundle.getString("deal.quantity.name"));
        // The maximum width is 4 times the header text width. The preferred width is (w / 2) * 4
        // with integer division, so an odd width loses 2. For example, w = 45 gives max 180 and
        // preferred 88.
        tc.setMaxWidth(4 * iMaxWidth);
        tc.setPreferredWidth(iMaxWidth/2 * 4);
    }

    /**
     * Setup the column width for a column.
     */
    private void setupTypeColumn() {
        //Setting the maximum and preferred width for the type column
        TableColumn tc = mProductDiscountTable.getColumnModel().getColumn(0);
        if (sFm == null)
            sFm = mProductDiscountTable.getTableHeader().getFontMetrics(mProductDiscountTable.getFont());
        int iMaxWidth = sFm.stringWidth(mBundle.getString("deal.type.name"));
        tc.setMaxWidth(4 * iMaxWidth);
        tc.setPreferredWidth(iMaxWidth / 2 * 4);
    }
    
    /**
     * Creates the Product Button Panel.
     * The buttons in this panel are :-
     * 1.Add
     * 2.Modify
     * 3.Delete
     * @return the panel
     */
    private JPanel createProductButtonPanel() {
        // The two glue cells on either side keep the add, modify and delete buttons centred.
        JPanel panel = new JPanel(new GridLayout(1, 5, 5, 5));
        panel.add(Box.createGlue());
        // Add menu items
        JMenuItem itemProduct = createAddProductMenuItem();
        JMenuItem itemDiscount = createAddDiscountMenuItem();
        // Create the Add drop-down with the menu items
        mProductDiscountAddDropdown = new PDropDown(
                mBundle.getString("deal.button.add"), new JMenuItem[] {
                itemProduct, itemDiscount});
        panel.add(mProductDiscountAddDropdown);
        // Modify Button
        mModifyButton = new JButton(mBundle.getString("deal.button.modify"));
        mModifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (mProductDiscountTable.getSelectionModel().isSelectionEmpty()) {
                    return;
                }
                int row = mProductDiscountTable.getSelectedRow();
                if ((getDealProductDiscountModel().getRowObject(row)).isProduct())
                    displayDealSpecificationDialog(MODIFY_PRODUCT_ACTION);
                else {
                    displayDealSpecificationDialog(MODIFY_DISCOUNT_ACTION);
                }
            }
        });
        mModifyButton.setEnabled(false);
        panel.add(mModifyButton);
        // Delete Button
        mDeleteProductButton = new JButton(mBundle.getString("common.button.delete.name"));
        mDeleteProductButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (mProductDiscountTable.getSelectionModel().isSelectionEmpty()) {
                    return;
                }
                removeDealProduct();
            }
        });
        mDeleteProductButton.setEnabled(false);
        panel.add(mDeleteProductButton);
        panel.add(Box.createGlue());
        return panel;
    }

    /**
     * Checks whether deal name is valid or not.
     * 
     * @return true, if is valid name
     */
    private boolean isValidName() {
        // Checking the validity of Deal Name field.
        if (mNameTextField.getText().trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Checks if is duplicate name.
     * 
     * @return true, if is duplicate name
     */
    private boolean isDuplicateName() {
        // Keeping the unchanged name of an existing deal is not a duplicate. A new deal is always
        // checked against the tree.
        String name = mNameTextField.getText().trim();
        // If name field is not changed, then return false
        if (name.equals(mDeal.getName()) && mDeal.isNew() == false)
            return false;
        // Get the Deal Iterator list from the SnapTree
        Iterator it =
                PricingCenter.getInstance().getActiveTreeView().getSnapTree().
                getDealIterator();
        // If the name matches with the existing Deal ... returns true
        while (it.hasNext()) { 
            if (name.equals(((Deal)it.next()).getName()))
                return true;
        }
        return false;
    }

    /**
     * Checks if is existing deal.
     * 
     * @return true, if is existing deal
     */
    private boolean isExistingDeal() {
        String dealName = mNameTextField.getText().trim();
        // Get the Deal Iterator list from the PricingCenter
        Iterator dealSetIt = PricingCenter.getInstance().getDealSet().iterator();
        while (dealSetIt.hasNext()) {
            Deal existingdeal = (Deal)dealSetIt.next();
            // Get the Deal Iterator list from the SnapTree
            Iterator snapDealIt =
                    PricingCenter.getInstance().getActiveTreeView().getSnapTree().
                    getDealIterator();
            // With an empty snap tree, any deal in the deal set with the same name counts as
            // existing.
            if (!snapDealIt.hasNext()) {
                if (dealName.equals(existingdeal.getName()))
                    return true;
            }
            while (snapDealIt.hasNext()) {
                Deal snaptreeDeal = (Deal)snapDealIt.next();
                // If the name entered equals to name of the selected deal
                //return false
                if (dealName.equals(mDeal.getName()))
                    return false;
                else if (dealName.equals(existingdeal.getName())) {
                    if (!dealName.equals(snaptreeDeal.getName()))
                        return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Checks if is valid deal period.
     * <br>Checks for valid dates
     * 
     * @return true, if is valid deal period
     */
    private boolean isValidDealPeriod() {
        return PricingCenterUtils.isValidPeriod(getStartDate(), getEndDate());
    }
    
    /**
     * Gets the start date.
     * 
     * @return the start date
     */
    private Date getStartDate() {
        // A ticked checkbox is stored as the epoch date. Otherwise the date comes from the
        // selector merged with the time spinner.
        if (mStartCB.isSelected()) {
            return PricingUtils.getEpochDate();
        }
        else {
            return 
            PricingCenterUtils.getMergedDate(mStartDateSelector,mStartTimeSpinner);
        }
    }

    /**
     * Gets the end date.
     * 
     * @return the end date
     */
    private Date getEndDate() {
        if(mEndCB.isSelected()){
        	return PricingUtils.getEpochDate();
        }
        return PricingCenterUtils.
        getMergedDate(mEndDateSelector, mEndTimeSpinner);
    }

    /**
     * Load the Applies To List from the Pricing center.
     * also preselects the list box according to the value passed.
     * @param permitted 
     * @param bucket 
     * 
     */
    private void loadAppliesToComboBox(String permitted, ListBucket bucket) {
        int totalCount = bucket.getServiceTypeCount();
        ArrayList accountList = new ArrayList(totalCount);
        String serviceType = null;
        for (int i = 0; i < totalCount; i++) {
            serviceType = bucket.getServiceTypeAt(i).getName();
            // "/account" is skipped here and re-added once, as the localized string at the top of
            // the list.
            if(!serviceType.equals("/account"))
                accountList.add(serviceType);
        }
        // Adding /account to top
        accountList.add(0, mBundle.getString("deal.account.string"));
        // Preselect the combo with permitted.
        mAppliesToComboBox.setModel(new DefaultComboBoxModel<Object>(accountList.toArray()));
        mAppliesToComboBox.setSelectedItem(permitted);
        // The change state is set to true after loading, so updateBusinessObject writes the
        // permitted value back even if the user never touches the combo.
        mAppliesToListener.setChangeState(true);
    }

    /**
     * . Loads the Customization combo box with values.<br>
     * 
     * @param bucket 
     */
    private void loadDealCustComboBox(int flag, ListBucket bucket) 
    {
        ArrayList customizeArray = new ArrayList(3);
        customizeArray.add(0,
                mBundle.getString("deal.customize.optional.string"));
		customizeArray.add(1,
                mBundle.getString("deal.customize.prohibited.string"));
        customizeArray.add(2,
                mBundle.getString("deal.customize.required.string"));
		mDealCustComboBox.setModel(new DefaultComboBoxModel<Object>(customizeArray.toArray()));
        int index = getCustomizationIndex(flag);
        // The index from getCustomizationIndex is always 0 to 2, which fits the three entries
        // added above.
        if (index < customizeArray.size()) {
            mDealCustComboBox.setSelectedIndex(index);
        }
        // The customization combo, unlike applies-to, is marked unchanged after the programmatic
        // selection.
        mDealCustListener.setChangeState(false);
    }

    /**
     * . Updates the data in the table
     * 
     * @param type the type of the row to add
     */
    private void updateProductDiscountTable(Integer type) {
        DealProductDiscountTableModel model = getDealProductDiscountModel();
        if (type == DEAL_PRODUCT) {
            // The object's hashCode is stored in the hidden column so that later modify and delete
            // actions can find it in the deal.
            model.addRow(new DealProductDiscountData(mDealProduct.getProductName(),
                    mDealProduct.getQuantity(), new Integer(mDealProduct.hashCode()),
                                         DEAL_PRODUCT));
        }
        else    if (type == DEAL_DISCOUNT) {
        	model.addRow(new DealProductDiscountData(mDealDiscount.getDiscountName(),
                    mDealDiscount.getQuantity(), new Integer(mDealDiscount.hashCode()),
                    DEAL_DISCOUNT));
        }
        // The sorter must be told after the row is added, or the sorted view will not show the
        // row.
        PricingCenterUtils.informSorterOfModelChange(
                mProductDiscountTable);
    }

    /**
     * Update Deal with DealProductDiscount.
     */
    private void updateDeal(Integer type) {
         // add the deal product to the deal
        if (type == DEAL_PRODUCT) {
            // The deal is updated after the table. Both steps read the same pending object.
            mDeal.addDealProduct(mDealProduct);
        }
        else if (type == DEAL_DISCOUNT){
        	mDeal.addDealDiscount(mDealDiscount);
        }
    }

    /**
     * Updates the dealproduct in the table
     * 
     * @param dealProduct the deal product
     */
    private void updateExistingDealProduct(DealProduct dealProduct) {
        int selectedRow = mProductDiscountTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        DealProductDiscountTableModel model = getDealProductDiscountModel();
        Integer selectedHash = (Integer)model.getValueAt(selectedRow, 3);
        DealProduct existingDealProduct = new DealProduct();
        if (mDeal.getDealProductUsingHash(selectedHash) != null) {
            // set the changed properties to the existingDeal
            existingDealProduct.populate(dealProduct);
            mDeal.setDealProduct(selectedHash, existingDealProduct);
            // The hidden hash column is updated to the replacement object's hash so that later
            // lookups from this row use the new object.
            model.setValueAt(new Integer(existingDealProduct.hashCode()), selectedRow, 
                    3);
        }
    }

    /**
     * Updates the DealDiscount in the table
     * 
     * @param dealDiscount the deal discount
     */
    private void updateExistingDealDiscount(DealDiscount dealDiscount) {
        int selectedRow = mProductDiscountTable.getSelectedRow();
        if (selectedRow == -1) {
            return;
        }
        DealProductDiscountTableModel model = getDealProductDiscountModel();
        Integer selectedHash = (Integer)model.getValueAt(selectedRow, 3);
        DealDiscount existingDealDiscount = new DealDiscount();
        if (mDeal.getDealDiscountUsingHash(selectedHash) != null) {
            existingDealDiscount.populate(dealDiscount);
            mDeal.setDealDiscount(selectedHash, existingDealDiscount);
            model.setValueAt(new Integer(existingDealDiscount.hashCode()), selectedRow, 3);
        }
    }

    /**
     * Modifies the table.
     * 
     * @param obj
     */
    private void modifyProductDiscountTable(Object obj) 
    {
        int row = mProductDiscountTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        DealProductDiscountTableModel model = getDealProductDiscountModel();
        if( obj instanceof DealProduct ) {
      
            DealProduct dp = (DealProduct)obj;
            DealProductDiscountData dpdd =
                new DealProductDiscountData(dp.getProductName(),
                        dp.getQuantity(), new Integer(dp.hashCode()),
                        DEAL_PRODUCT);
            model.setValueAt(row, dpdd);
        }
	else if( obj instanceof DealDiscount ) {
            DealDiscount dl = (DealDiscount)obj;
            DealProductDiscountData dpdd =
                new DealProductDiscountData(dl.getDiscountName(),
                        dl.getQuantity(), new Integer(dl.hashCode()),
                        DEAL_DISCOUNT);
            model.setValueAt(row, dpdd);
        }
        PricingCenterUtils.informSorterOfModelChange(
                mProductDiscountTable);
        // reselect
        mProductDiscountTable.setRowSelectionInterval(row, row);
    }
    
    private void loadProductDiscountTable(Deal deal) {
        mProductDiscountTable.setModel(new DealProductDiscountTableModel(deal));
        setupTypeColumn();
        setupDecimalColumn();
        // Hide the columns that are not shown to the user
        TableColumnModel tcm = mProductDiscountTable.getColumnModel();
        // Column 4 is removed before column 3 because removing a view column shifts later indices
        // down. Both columns stay in the model, and code reads the hash back from model column 3.
        tcm.removeColumn(tcm.getColumn(4));
        tcm.removeColumn(tcm.getColumn(3));
    }
    
    /**
     * Delete the data in the table.
     */
    private void clearDealProductTable()
    {
        mProductDiscountTable.setModel(null);
    }
    
    /**
     * Remove deal product from the table.
     */
    private void removeDealProduct() {
        DealProductDiscountTableModel model = getDealProductDiscountModel();
        DealProductDiscountData productDiscountData = model.getRowObject(((SortTableController)mProductDiscountTable.getModel()).
                getDataRow(mProductDiscountTable.getSelectedRow()));
        // Get the model row.
        int row = mProductDiscountTable.getSelectedRow();
        // The selected row is a view row. With sorting it can differ from the model row, so it is
        // mapped through the sort controller.
        int modelrow = ((SortTableController)mProductDiscountTable.getModel()).
                getDataRow(row);
        if (modelrow != -1) {
            // The hash in hidden column 3 keys the product or discount inside the deal. It is read
            // before the row is removed.
            Integer hashcode = (Integer) model.getValueAt(modelrow, 3);
            // Remove the row from the model.
            model.removeRow(modelrow);
            if(productDiscountData.isProduct())
            {
                DealProduct dealProduct = mDeal.getDealProductUsingHash(hashcode);
                mDeal.removeDealProduct(dealProduct);
            }
            else
            {
                DealDiscount dealDiscount = mDeal.getDealDiscountUsingHash(hashcode);
                mDeal.removeDealDiscount(dealDiscount);
            }
            // The sorter is told after every model change so that the sorted view matches the
            // model.
            PricingCenterUtils.informSorterOfModelChange(mProductDiscountTable);
            
        }
    }
    /**
     * Gets the dealproductDiscounttable model.
     * 
     * @return the dealProductDiscounttable model
     */
    private DealProductDiscountTableModel getDealProductDiscountModel() {
    	// The table's model is the sort wrapper around the DealProductDiscountTableModel set in
    	// loadProductDiscountTable. The cast requires that a deal has been loaded.
    	return (DealProductDiscountTableModel)((SortTableController)mProductDiscountTable.getModel()).getModel();
    }

    /**
     * Returns the data object of the selected row.
     * @return
     */
    private DealProductDiscountData getSelectedDataObject(){
    	DealProductDiscountData productDiscountData;
    	int row = mProductDiscountTable.getSelectedRow();
    	productDiscountData = getDealProductDiscountModel().getRowObject(row);
    	return productDiscountData;
    }
    
    /**
     * Sets the deal name.
     * 
     * @param name
     *            the new name
     */
    private void setDealName(String name) {
        mNameTextField.setText(name);
    }

    /**
     * Sets the deal description.
     * 
     * @param desc
     *            the new description
     */
    private void setDealDescription(String desc) {
        mDescTextArea.setText(desc);
    }
    
    /**
     * Sets the Bill on Demand.
     * 
     * @param bill
     *            the new bill on demand
     */
    private void setBillOnDemand(boolean bill) {
        mBillDemandCB.setSelected(bill);
    }

    /**
     * 
     * @param val
     * Returns for  maintaining the SetSelected Field for
     * defining Deal Alignment
     */
    private void setAlignResource(boolean val) {
        mAlignDealResVal.setSelected(val);
    }

    private void setValidPeriod(Deal deal) {
        setStartDate(deal.getStartDate());
        setEndDate(deal.getEndDate());
    }

    /**
     * Gets the selected item from the applies to combo box.
     * If the selected items' name equals 'Account' 
     * then return '/account'
     * @return the permitted value
     */
    private String getPermittedValue() {
        String strAppliesTo = (String)mAppliesToComboBox.getSelectedItem();

        // The combo never holds "/account" itself, because loading replaces it with the localized
        // account string at index 0. That string is mapped back here. An item must be selected.
        if (strAppliesTo.equals(mBundle.getString("deal.account.string")))
            return "/account";
        else
            return strAppliesTo;
    }

    /**
     * . Returns the customization flag value. If selected index is 0, then
     * no customization flag is set. If selected index is 1, then the
     * prohibited flag (0x200000) is returned. If selected index is 2, then
     * the required flag (0x100000) is returned.
     * 
     * @return the customization value
     */
    private int getCustomizationValue() {
        // This is the inverse of getCustomizationIndex for indices 0 to 2. No selection (index -1)
        // falls to the default and yields 0, the same as optional.
        int customize = 0;
        switch (mDealCustComboBox.getSelectedIndex()) {
        case 0:
            customize = 0;
            break;
        case 1:
        	customize = 0x200000;
        	break;
        case 2:
			customize = 0x100000;
			break;
		default:
			customize = 0;
			break;
        }
        return customize;
    }

    
    /**
     * Return the value in the combo box by getting the customization.
     * If customization is Optional, then return 0
     * If customization is Prohibit, then return 1
     * If customization is Required, then return 2
     * default is optional.
     * 
     * @return the customization index
     */
    private int getCustomizationIndex(int flag) {
        // The prohibited bit is tested before the required bit, so a flag carrying both (0x300000)
        // selects index 1. A flag with neither selects index 0 (optional). For example, 0x500000
        // has 0x100000 set and gives index 2.
        int index = 0;
    	if ((flag & 0x200000) != 0)
    		index = 1;
    	else if ((flag & 0x100000) != 0)
    		index = 2;
        return index;
    }
    /**
     * Reset valid period.
     */
    private void resetValidPeriod() {
        ((JSpinner.DefaultEditor)mStartTimeSpinner.getEditor()).
        getTextField().setValue(PricingCenterUtils.getDefaultDate());
        // The selectors are reset only when a bucket is known, since the reset time comes from its
        // midnight offset.
        if(mBucket != null) {
         resetDate(mStartDateSelector);
        }
        
        ((JSpinner.DefaultEditor)mEndTimeSpinner.getEditor()).
        getTextField().setValue(PricingCenterUtils.getDefaultDate());
        if(mBucket != null) {
        resetDate(mEndDateSelector);
        }
    }

    private void resetDate(DateSelector selector) {
        Date d = PricingCenterUtils.getDefaultDate();
        // The date is the default date's year, month and day at the bucket's midnight offset time.
        // For example, an offset of 2 h 30 m 0 s gives that day at 02:30:00.
        selector.setDate(PricingCenterUtils.getDate(PricingCenterUtils.getYear(d),
                PricingCenterUtils.getMonth(d),
                PricingCenterUtils.getDayOfMonth(d),
                mBucket.getMidnightOffsetHours(),
                mBucket.getMidnightOffsetMinutes(),
                mBucket.getMidnightOffsetSeconds()));
    }

    /**
     * Sets the start date.
     * 
     * @param startDate
     *            the new start date
     */
    private void setStartDate(Date startDate) {
        // A zero timestamp ticks "immediately". getStartDate returns the epoch date for the ticked
        // state. When ticked, the selector and spinner keep the defaults set by resetValidPeriod.
        long startDateLong = startDate.getTime();
        if (startDateLong == 0) {
            mStartCB.setSelected(true);
        }
        else {
            mStartCB.setSelected(false);
            mStartDateSelector.setDate(startDate);
            ((JSpinner.DefaultEditor)mStartTimeSpinner.getEditor()).
            getTextField().setValue(startDate);
        }
    }

    /** Sets the end date.
     * 
     * @param endDate
     *            the new end date
     */
    private void setEndDate(Date endDate) {
        // This follows the same rule as setStartDate. A zero timestamp ticks "never", and
        // getEndDate returns the epoch date for it.
        long endDateLong = endDate.getTime();
        if (endDateLong == 0) {
            mEndCB.setSelected(true);
        }
        else {
            mEndCB.setSelected(false);
            mEndDateSelector.setDate(endDate);
            ((JSpinner.DefaultEditor)mEndTimeSpinner.getEditor()).getTextField().
                    setValue(endDate);
        }
    }

    /**
     * . ProductDiscountChangeListener Class.This class implements the
     * PropertyChangeListener interface. The method propertyChange is used and
     * depending on the values, an action is performed.
     * 
     */
    class ProductDiscountChangeListener implements PropertyChangeListener {

        private int mAction;

        public int getAction() {
            return mAction;
        }

        public void setAction(int action) {
            mAction = action;
        }

        public void propertyChange(PropertyChangeEvent pce) 
        {
            String propertyName = pce.getPropertyName();
            Object newValue = pce.getNewValue();
            if (propertyName == "changed") {
                // Update both panel and the data structure
                if (newValue instanceof DealProduct) {
                    // On an add, the row and the deal are filled from the pending mDealProduct set
                    // when the dialog opened, not from the event value.
                    if (mProductDiscountListener.getAction() == ADD_PRODUCT_ACTION) {
                        updateProductDiscountTable(DEAL_PRODUCT);
                        updateDeal(DEAL_PRODUCT);
                    }
                    else {
                        modifyProductDiscountTable(newValue);
                        // This always leaves the deal dirty, because both branches of the
                        // expression yield true.
                        mDeal.setDirty(mDeal.isDirty() ? mDeal.isDirty() : true);
                    }
                }
                else    if (newValue instanceof DealDiscount) {
                    // Check this is for adding or modifying
                    if (mProductDiscountListener.getAction() == ADD_DISCOUNT_ACTION) {
                        updateProductDiscountTable(DEAL_DISCOUNT);
                        updateDeal(DEAL_DISCOUNT);
                    }
                    else {
                        modifyProductDiscountTable(newValue);
                        mDeal.setDirty(mDeal.isDirty() ? mDeal.isDirty() : true);
                    }
                }
            }
            else if (propertyName == "cloned") {
                // Update the panel
                // Update the deal, this is modify. only
                if (newValue instanceof DealProduct) {
                    // A "cloned" event is only produced for modifications. The deal's entry is
                    // replaced first, and then the table row is rewritten from the replacement.
                    DealProduct cloneProduct = (DealProduct)newValue;
                    updateExistingDealProduct(cloneProduct);
                    modifyProductDiscountTable(mDeal.getDealProductUsingHash((Integer)getDealProductDiscountModel().
                            getValueAt(mProductDiscountTable.getSelectedRow(), 3)));
                    mDeal.setDirty(mDeal.isDirty() ? mDeal.isDirty() : true);
                }
                else if( newValue instanceof DealDiscount ) {
                    DealDiscount cloneDealDiscount = (DealDiscount)newValue;
                    updateExistingDealDiscount(cloneDealDiscount);
                    modifyProductDiscountTable(mDeal.getDealDiscountUsingHash((Integer)getDealProductDiscountModel().
                            getValueAt(mProductDiscountTable.getSelectedRow(), 3)));
                    mDeal.setDirty(mDeal.isDirty()?mDeal.isDirty() : true);
                }
            }
            else if (propertyName == "canceled") {
                if (newValue instanceof DealProduct) {
                    // The pending product is dropped so that a later event cannot add it.
                    mDealProduct = null; // release the DealProduct if user cancels.
                }
                else if( newValue instanceof DealDiscount ) {
                    mDealDiscount = null;
                }
            }
        }
    }

    /**
     * . DealProductTableSelectionListener Class.<br>
     * Implements a ListSelectionListener
     * 
     */
    class DealProductTableSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // The buttons are enabled only when the panel is not read-only. Clearing the selection
            // does not disable them, so each button handler checks for an empty selection itself.
            if (!((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
                // Enable modify and delete buttons
                mModifyButton.setEnabled(!mReadOnly);
                mDeleteProductButton.setEnabled(!mReadOnly);
            }
        }
    }

    /**
     * . StartValidDealListener Class.This class is for implementing ItemListener
     * interface. This method is used for the actions performed on the start
     * check box
     * 
     */
    class StartValidDealListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // The flag is set on any state change of the checkbox, including one caused by
            // setSelected in setStartDate. updateBusinessObject writes the start date only when
            // the flag is set.
            mStartDateChanged = true;
            // The date and time fields are shown only while the checkbox is cleared.
            if (e.getStateChange() == ItemEvent.SELECTED) { // hide the date and time fields
                mStartTimeSpinner.setVisible(false);
                mStartDateSelector.setVisible(false);
            }
            else    if (e.getStateChange() == ItemEvent.DESELECTED) {
                mStartTimeSpinner.setVisible(true);
                mStartDateSelector.setVisible(true);
            }
        }
    }

    /**
     * . EndValidDealListener Class.This class is for implementing ItemListener
     * interface.This method is used for the actions performed on the end
     * check box
     * 
     */
    class EndValidDealListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            // This matches the start listener. Any change to the end checkbox lets
            // updateBusinessObject write the end date.
            mEndDateChanged = true;
            if (e.getStateChange() == ItemEvent.SELECTED) { // hide the date and time fields
                mEndTimeSpinner.setVisible(false);
                mEndDateSelector.setVisible(false);
            }
            else    if (e.getStateChange() == ItemEvent.DESELECTED) {
                mEndTimeSpinner.setVisible(true);
                mEndDateSelector.setVisible(true);
            }
        }
    }

    /**
     * Creates a menu item for Products(Resources).
     * 
     * @return
     */
    private JMenuItem createAddProductMenuItem() {
    	String menuName = mBundle.getString("deal.product.dropdown.name");
        JMenuItem menuItem = new JMenuItem(menuName);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                displayDealSpecificationDialog(ADD_PRODUCT_ACTION);
            }
        });
        return menuItem;
    }

    /**
     * Return a menu item for discounts.
     * 
     * @return
     */
    private JMenuItem createAddDiscountMenuItem() {
    	String menuName = mBundle.getString("deal.discount.dropdown.name");
        JMenuItem menuItem = new JMenuItem(menuName);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                displayDealSpecificationDialog(ADD_DISCOUNT_ACTION);
            }
        });
        return menuItem;
    }
    
 private void dumpDeal() {
	    String lineSep = System.getProperty("line.separator");
	    StringBuffer sb = new StringBuffer("Deal Object dump:" + lineSep);
	    sb.append("Name        = " + mDeal.getName() + lineSep);
	    sb.append("Description = " + mDeal.getDescription() + lineSep);
	    sb.append("Type        = " + mDeal.getDealType() + lineSep);
	    sb.append("Applies to (Permitted)  = " + mDeal.getPermitted() + lineSep);
	    String customizationStr = null;
	    	int flag = mDeal.getFlag();
	        if ((flag & 0x100000) != 0)
	        	customizationStr = "Optional";
	        else if ((flag & 0x200000) != 0)
	        	customizationStr = "Prohibit";
	        else if ((flag & 0) != 0)
	        	customizationStr = "Required";
	        sb.append("Customization (Flag)    = " + customizationStr + lineSep);
	        boolean bStr = false;
	        if ((flag & 0x400000) != 0)
	        	bStr = true;
	        sb.append("Bill On Demand (Flag)    = " + bStr + lineSep);
	        bStr = false;
	        String tempStr = null;
	        if (mDeal.getStartDate().equals(PricingUtils.getEpochDate()))
	        	tempStr = "immediately";
	        else
	        	tempStr = mDeal.getStartDate().toString();
	        sb.append("Start Date    = " + tempStr + lineSep);
	        tempStr = null;
	        if (mDeal.getEndDate().equals(PricingUtils.getEpochDate()))
	        	tempStr = "immediately";
	        else
	        	tempStr = mDeal.getEndDate().toString();
	        sb.append("End Date    = " + tempStr + lineSep);	
	        	int count = mDeal.getDealProductCount();
	        sb.append("Deal Products count  = " + mDeal.getDealProductCount() + lineSep);
	        for (int i = 0; i<count; i++) {
	          DealProduct dp = mDeal.getDealProduct(i);
	          sb.append("\tName   = " + dp.getProductName() + lineSep);
	        }
	    
	    PricingCenterUtils.log(0, sb.toString());
	  }
}
