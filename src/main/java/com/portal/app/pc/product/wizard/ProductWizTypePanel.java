package com.portal.app.pc.product.wizard;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Product;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class is the Type panel for creating a new Product. The page
 * queries the user for:
 *      Product type (subscription, item, system)
 *      Partial purchase
 *      Purchase level
 *      Provisioning tag
 *      Supplier ID (tax ID)
 *
 */
public class ProductWizTypePanel extends ProductWizPanel implements ItemListener {
    private ResourceBundle mBundle;
    private JRadioButton mSubRadioBtn;
    private JRadioButton mItemRadioBtn;
    private JRadioButton mSystemRadioBtn;
    private JCheckBox mPartialChkBox;
    private JComboBox mPermittedCombo;
    private JComboBox mProvisioningCombo;
    private JComboBox mSupplierCombo;
    private String mNoneString;

    /**
     * Index 0 of the permitted list stands for account level. Both reading and writing the
     * purchase level depend on that position.
     */
    private static final int ACCOUNT_STR_INDEX = 0;

    /**
     * Constructor
     */
    public ProductWizTypePanel() {
        init();
    }

    /**
     * Init the data in the dialog
     */
    public void initData() {
        // Get the product
        Product product = getProduct();

        // Parial purchase
        mPartialChkBox.setSelected(product.isPartialPermitted());

        // Radio buttons
        int productType = product.getEnumProdType();
        // 601 maps to item, 602 to subscription and 603 to system. Any other value leaves the
        // current radio selection unchanged.
        if (productType == 601) {
            mItemRadioBtn.setSelected(true);
        } else if (productType == 602) {
            mSubRadioBtn.setSelected(true);
        } else if (productType == 603) {
            mSystemRadioBtn.setSelected(true);
        }

        // Purchase level
        loadPermittedServices();
        String permitted = product.getPermitted();
        // A stored "/account", or an empty or null value, maps to the entry at ACCOUNT_STR_INDEX
        // rather than being selected by name.
        if (permitted != null && permitted.length() != 0 && !permitted.equals("/account")) {
            mPermittedCombo.setSelectedItem(permitted);
        } else {
            mPermittedCombo.setSelectedIndex(ACCOUNT_STR_INDEX);
        }

        // Provisioning
        String provisioning = product.getProvisionTag();
        if (provisioning != null && provisioning.length() != 0) {
            mProvisioningCombo.setSelectedItem(provisioning);
        } else {
            // This selection is what loadProvisioningCombo reads back as the previous tag, so it
            // must come before that call.
            mProvisioningCombo.setSelectedItem(mNoneString);
        }

        // An item event fires only when the permitted selection actually changes. This direct call
        // refreshes provisioning even when it did not.
        loadProvisioningCombo();

        // Tax ID
        loadSupplierTaxIDs();
        String taxID = product.getSupplierID();
        if (taxID != null && taxID.length() != 0) {
            mSupplierCombo.setSelectedItem(product.getSupplierID());
        } else {
            mSupplierCombo.setSelectedItem(mNoneString);
        }
    }

    /**
     * Collect data from this dialog.
     *
     * @param forward flag to moving forward of backward in the wizard
     * @return true if everything succeeded, false otherwise.
     */
    public boolean collectData(boolean forward) {
        // Get the product
        Product product = getProduct();

        // Partial permitted
        product.setPartialPermitted(mPartialChkBox.isSelected());

        // Type
        if (mItemRadioBtn.isSelected()) {
            // These codes must match the mapping read back in initData.
            product.setEnumProdType(601);
        } else if (mSubRadioBtn.isSelected()) {
            product.setEnumProdType(602);
        } else if (mSystemRadioBtn.isSelected()) {
            product.setEnumProdType(603);
        }

        // Purchase level
        if (mPermittedCombo.getSelectedIndex() == ACCOUNT_STR_INDEX) {
            // Account level is always written as "/account", whatever text the first combo entry
            // shows.
            product.setPermitted("/account");
        } else {
            product.setPermitted((String) mPermittedCombo.getSelectedItem());
        }

        // Provisioning
        String provisionVal = (String) mProvisioningCombo.getSelectedItem();
        if (provisionVal == null || provisionVal.equals(mNoneString) || !mProvisioningCombo.isEnabled()) {
            // An empty tag round-trips: initData shows an empty stored tag as the none entry.
            provisionVal = "";  // Clear out the tag
        }
        product.setProvisionTag(provisionVal);

        // Tax ID (supplier ID)
        String supplierID = (String) mSupplierCombo.getSelectedItem();
        if (supplierID.equals(mNoneString)) {
            // An empty ID round-trips: initData shows an empty stored ID as the none entry.
            supplierID = "";  // Clear out the tax ID
        }
        product.setSupplierID(supplierID);

        return true;
    }

    /**
     * Callback for any changes in any of the combo boxes
     *
     * @param e the item event passed by AWT
     */
    public void itemStateChanged(ItemEvent e) {

        if (e.getSource() == mPermittedCombo) {
            // A selection change sends a DESELECTED event and then a SELECTED one. Reacting only
            // to SELECTED reloads the provisioning list once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                loadProvisioningCombo();
            }
        }
    }

    // Private Methods

    /*******************************************************************************************************************
     * Build the panel and hook up the listeners.
     */
    private void init() {
        createProductTypePanel();
        // mBundle is only assigned inside createProductTypePanel, so this lookup must come after
        // it.
        mNoneString = mBundle.getString("common.choice.none");

        // The listener is attached only after the combo exists. Events can still arrive before the
        // wizard sets a product, which loadProvisioningCombo checks for.
        mPermittedCombo.addItemListener(this);

    }

    private void createProductTypePanel() {
        mBundle = PricingCenter.getInstance().getResourceBundle();

        // Layout constraints
        GridBagConstraints gbc = new GridBagConstraints();
        Insets topLevelInsets = new Insets(10, 10, 0, 0);
        Insets secondLevelInsets = new Insets(5, 20, 0, 0);
        Insets dropDownLastInsets = new Insets(5, 0, 0, 0);

        // Create main panel
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.insets = topLevelInsets;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new MultiLineLabel(mBundle.getString("productWizard.productType.desc")), gbc);

        // Create the Type section
        createTypeSection(panel, gbc, secondLevelInsets);

        // Create the Partial Purchase section
        createPartialPurchaseSection(panel, gbc, topLevelInsets, secondLevelInsets);

        // Create the Purchase Level section
        createPurchaseLevelSection(panel, gbc, topLevelInsets, secondLevelInsets, dropDownLastInsets);

        // Create the Provisioning section
        createProvisioningSection(panel, gbc, topLevelInsets, secondLevelInsets, dropDownLastInsets);

        // Create the Supplier IDs section
        createSupplierIDsSection(panel, gbc, topLevelInsets, secondLevelInsets, dropDownLastInsets);

        // Create the image icon
        ImageIcon imageIcon = new ImageIcon(PFCImage.getImage(ProductWizTypePanel.this.getClass(),
                mBundle.getString("productWizard.productType.gif")));

        setMainPanel(panel);
        setImagePanel(imageIcon);
    }

    /*******************************************************************************************************************
     * Create the Type section and set it to the given panel.
     *
     * @param panel the panel to set it to
     * @param gbc the GribBagConstraints to use
     * @param secondLevelInsets the insets to use for the second level content
     */
    private void createTypeSection(JPanel panel, GridBagConstraints gbc, Insets secondLevelInsets) {
        // Type label
        JLabel label = new JLabel(mBundle.getString("productWizard.productType.choice"));
        gbc.gridy = 2;
        panel.add(label, gbc);

        // Radio buttons
        mSubRadioBtn = new JRadioButton(
                mBundle.getString("productWizard.productType.radioBtn.subscription"), true);
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.insets = secondLevelInsets;
        panel.add(mSubRadioBtn, gbc);

        mItemRadioBtn = new JRadioButton(mBundle.getString("productWizard.productType.radioBtn.item"));
        gbc.gridx = 1;
        gbc.gridwidth = 1;
        panel.add(mItemRadioBtn, gbc);

        mSystemRadioBtn = new JRadioButton(mBundle.getString("productWizard.productType.radioBtn.system"));
        gbc.gridx = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // The last radio column takes all the extra width, which keeps the three buttons packed to
        // the left.
        gbc.weightx = 1;
        panel.add(mSystemRadioBtn, gbc);

        // Create button group
        ButtonGroup btnGrp = new ButtonGroup();

        btnGrp.add(mSubRadioBtn);
        btnGrp.add(mItemRadioBtn);
        btnGrp.add(mSystemRadioBtn);
    }

    /*******************************************************************************************************************
     * Create the Partial Purchase section and set it to the given panel.
     *
     * @param panel the panel to set it to
     * @param gbc the GribBagConstraints to use
     * @param topLevelInsets the insets to use for the top level content
     * @param secondLevelInsets the insets to use for the second level content
     */
    private void createPartialPurchaseSection(JPanel panel, GridBagConstraints gbc, Insets topLevelInsets,
                                              Insets secondLevelInsets) {
        // Label
        MultiLineLabel label = new MultiLineLabel(mBundle.getString("productWizard.productType.partialPurchase"));
        gbc.gridx = 0;
        gbc.gridy = 4;
        // This resets the weight and column that createTypeSection left set for its last radio
        // button.
        gbc.weightx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = topLevelInsets;
        panel.add(label, gbc);

        // Checkbox
        mPartialChkBox = new JCheckBox(
                mBundle.getString("productWizard.productType.chkbox.partialPurchase"), false);
        gbc.gridy = 5;
        gbc.insets = secondLevelInsets;
        panel.add(mPartialChkBox, gbc);
    }

    /*******************************************************************************************************************
     * Create the Purchase Level section and set it to the given panel.
     *
     * @param panel the panel to set it to
     * @param gbc the GribBagConstraints to use
     * @param topLevelInsets the insets to use for the top level content
     * @param secondLevelInsets the insets to use for the second level content
     * @param dropDownLastInsets the insets to use for the last level content
     */
    private void createPurchaseLevelSection(JPanel panel, GridBagConstraints gbc, Insets topLevelInsets,
                                            Insets secondLevelInsets, Insets dropDownLastInsets) {
        // Label
        MultiLineLabel label = new MultiLineLabel(mBundle.getString("productWizard.productType.purchaseLevel"));
        // gridx is not reset here. This relies on createPartialPurchaseSection leaving it at 0, so
        // the section calls must stay in this order.
        gbc.gridy = 6;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = topLevelInsets;
        panel.add(label, gbc);

        // Drop menu label
        JLabel padLabel = new JLabel(mBundle.getString("productWizard.productType.dropDown.purchaseLevel"));
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.insets = secondLevelInsets;
        panel.add(padLabel, gbc);

        // Drop down
        mPermittedCombo = new JComboBox();
        gbc.gridx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = dropDownLastInsets;
        panel.add(mPermittedCombo, gbc);
    }

    /*******************************************************************************************************************
     * Create the Provisioning section and set it to the given panel.
     *
     * @param panel the panel to set it to
     * @param gbc the GribBagConstraints to use
     * @param topLevelInsets the insets to use for the top level content
     * @param secondLevelInsets the insets to use for the second level content
     * @param dropDownLastInsets the insets to use for the last level content
     */
    private void createProvisioningSection(JPanel panel, GridBagConstraints gbc, Insets topLevelInsets,
                                           Insets secondLevelInsets, Insets dropDownLastInsets) {
        // Label
        MultiLineLabel label = new MultiLineLabel(mBundle.getString("productWizard.productType.provisioning"));
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = topLevelInsets;
        panel.add(label, gbc);

        // Drop menu label
        JLabel padLabel = new JLabel(mBundle.getString("productWizard.productType.dropDown.provisioning"));
        gbc.gridy = 9;
        gbc.gridwidth = 1;
        gbc.insets = secondLevelInsets;
        panel.add(padLabel, gbc);

        // Drop down
        mProvisioningCombo = new JComboBox();
        gbc.gridx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = dropDownLastInsets;
        panel.add(mProvisioningCombo, gbc);
    }

    /*******************************************************************************************************************
     * Create the Supplier IDs section and set it to the given panel.
     *
     * @param panel the panel to set it to
     * @param gbc the GribBagConstraints to use
     * @param topLevelInsets the insets to use for the top level content
     * @param secondLevelInsets the insets to use for the second level content
     * @param dropDownLastInsets the insets to use for the last level content
     */
    private void createSupplierIDsSection(JPanel panel, GridBagConstraints gbc, Insets topLevelInsets,
                                          Insets secondLevelInsets, Insets dropDownLastInsets) {
        // Label
        MultiLineLabel label = new MultiLineLabel(mBundle.getString("productWizard.productType.taxID"));
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = topLevelInsets;
        panel.add(label, gbc);

        // Drop menu label
        JLabel padLabel = new JLabel(mBundle.getString("productWizard.productType.dropDown.taxID"));
        gbc.gridy = 11;
        gbc.gridwidth = 1;
        // Because add copies the insets, this bottom padding applies only to the last row. Earlier
        // rows that used the same Insets object keep their values.
        secondLevelInsets.bottom = 20;
        gbc.insets = secondLevelInsets;
        panel.add(padLabel, gbc);

        // Drop down
        mSupplierCombo = new JComboBox();
        gbc.gridx = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        dropDownLastInsets.bottom = 20;
        gbc.insets = dropDownLastInsets;
        panel.add(mSupplierCombo, gbc);
    }

    /*******************************************************************************************************************
     * Load the Purchase Level combo with all permitted services.
     */
    private void loadPermittedServices() {
        // Get the list of service permitted strings
        ArrayList list = PricingCenterUtils.getPermittedList();

        // Clear out anything already in the combo
        mPermittedCombo.setModel(new DefaultComboBoxModel(list.toArray()));
    }

    /*******************************************************************************************************************
     * Load up the Supplier ID (tax ID) combo with all possible IDs.
     */
    private void loadSupplierTaxIDs() {
        // Get the list of supplier IDs
        ArrayList list = PricingCenterUtils.getSupplierIdList();

        mSupplierCombo.setModel(new DefaultComboBoxModel(list.toArray()));
    }

    /*******************************************************************************************************************
     * Load up the drop box for the level of the provisioning box.
     * This depends on what permitted section was selected.
     */
    private void loadProvisioningCombo() {
        // If null, get out of here. There is no product set yet
        if (getProduct() == null) {
            return;
        }

        // Get the currently selected provisioning drop down selection
        String provisionStr = (String) mProvisioningCombo.getSelectedItem();

        // Determine the permitted level
        String permitted = (String) mPermittedCombo.getSelectedItem();
        if (mPermittedCombo.getSelectedIndex() == ACCOUNT_STR_INDEX) {
            // Just switched to Account. we are done
            mProvisioningCombo.setEnabled(false);
        } else {
            // Provisioning is enabled only for levels other than account. When disabled, its model
            // and selection are left as they were.
            mProvisioningCombo.setEnabled(true);
        }

        // If not enabled, just get out of here:
        if (!mProvisioningCombo.isEnabled()) {
            return;
        }

        // Get the list of tags for the permitted level
        ArrayList list = PricingCenterUtils.getProvisioningList(permitted);

        // setModel discards the old selection, so the code below restores it.
        mProvisioningCombo.setModel(new DefaultComboBoxModel(list.toArray()));

        // Select:
        // If there is no provisioning state, select none
        if (provisionStr == null) {
            // Set the selected string to none
            mProvisioningCombo.setSelectedItem(mNoneString);

        } else if (provisionStr.length() == 0 || !list.contains(provisionStr)) {
            // Nothing was set before, or the desired state was not found
            mProvisioningCombo.setSelectedItem(mNoneString);

        } else {
            // Select what was set before
            mProvisioningCombo.setSelectedItem(provisionStr);
        }
    }
}
