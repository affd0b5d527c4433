package com.portal.app.pc.product.wizard;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.TypeDownList;
import com.portal.pricing.Product;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * This class is the Selection panel for creating a new Product. The page
 * queries the user to:
 *      Create a new product
 *      Copy a product
 *
 */
public class ProductWizSelectionPanel extends ProductWizPanel implements ActionListener {
    private ResourceBundle mBundle;
    private JRadioButton mRadBtnCreate;
    private JRadioButton mRadioBtnCopy;
    private TypeDownList mTypeDownList;
    private JTextField mTxtFldSelectedPlan;
    private JList mListProducts;
    private ArrayList mProductArray;
    private ArrayList mProductNameArray;
    /**
     * One comparator is created lazily and shared by every instance of this panel.
     */
    static Comparator productComparator = null;

    /**
     * Constructor
     */
    public ProductWizSelectionPanel() {
        initDialog();
    }

    /**
     * Called when an item is selected
     *
     * @param e the action event passed by AWT
     */
    public void actionPerformed(ActionEvent e) {

        // Only the two radio buttons register this listener.
        if (e.getSource() == mRadBtnCreate) {
            enableProductList(false);
        } else if (e.getSource() == mRadioBtnCopy) {
            enableProductList(true);
        }
    }

    /**
     * Initialize data in this wizard panel. It will display the product list.
     */
    public void initData() {
        // Get product list
        Set productSet = PricingCenter.getInstance().getProductSet();
        // The set is copied into a list so it can be sorted and indexed.
        mProductArray = new ArrayList(productSet.size());
        mProductArray.addAll(productSet);

        // Sort it
        if (productComparator == null) {
            productComparator = new ProductComparator();
        }
        // The list shows names in this sorted order, and collectData maps a selected row straight
        // back into this array, so both must keep the same order.
        Collections.sort(mProductArray, productComparator);

        // Extract just the product name strings
        mProductNameArray = new ArrayList(productSet.size());
        int max = mProductArray.size();
        for (int i = 0; i < max; i++) {
            mProductNameArray.add(((Product) mProductArray.get(i)).getName());
        }

        // Display the list
        mListProducts.setListData(mProductNameArray.toArray());

        // Default settings
        mRadBtnCreate.setSelected(true);
        // Each reload goes back to "create" with the list disabled, so an earlier copy choice is
        // not kept.
        enableProductList(false);
    }

    /**
     * Collect data from this panel. Currently it just sets a copied product into
     * the wizard.
     *
     * @param forward flag to moving forward of backward in the wizard
     * @return true if everything succeeded, false otherwise.
     */
    public boolean collectData(boolean forward) {
        Product product = getProduct();

        if (mRadioBtnCopy.isSelected()) {
            // Check for errors
            if (forward && mListProducts.isSelectionEmpty()) {
                PricingCenterUtils.showErrorDialog(this,
                        mBundle.getString("productWizard.productSelection.err.selectionEmpty"));
                return false;
            }

            // Single selection and the shared order mean this row index picks exactly one product
            // in mProductArray.
            int i = mListProducts.getSelectedIndex();
            if (i < 0) {
                return true;
            }
            // The wizard's product takes on the selected product's contents, including its name,
            // which is then made unique.
            product.Duplicate((Product) mProductArray.get(i));
            product.setName(getUniqueProductName(product.getName()));
            // The copy starts out not deleted, whatever the flag was on the source.
            product.setDeleted(false);
        }
        return true;
    }

    // Private Methods

    private void initDialog() {
        createProductSelectionPanel();
        mRadBtnCreate.setSelected(true);
        enableProductList(false);
    }

    private void enableProductList(boolean enable) {
        if (enable) {
            mListProducts.setEnabled(true);
            mTxtFldSelectedPlan.setEnabled(true);
        } else {
            mListProducts.setEnabled(false);
            mTxtFldSelectedPlan.setEnabled(false);
        }
    }

    private String getUniqueProductName(String name) {
        // Matching is exact and case-sensitive. The names checked are those loaded by initData, so
        // initData must run before collectData. The name is incremented until it no longer
        // clashes.
        while (mProductNameArray.contains(name)) {
            name = PricingCenterUtils.incrementNonPlanListNodeName(name);
        }

        return name;
    }

    /**
     * Create the basic product selection panel (copy/ create radio buttons, and copy product list)
     * and set it to the given panel.
     */
    private void createProductSelectionPanel() {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        // Layout constraints
        GridBagConstraints gbc = new GridBagConstraints();
        Insets insets = new Insets(10, 10, 0, 10);

        // Create main panel
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        // Label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(mBundle.getString("productWizard.productSelection.welcome")), gbc);

        // Normal label
        JLabel label = new JLabel(mBundle.getString("productWizard.productSelection.choice"));
        gbc.gridy = 1;
        // add copies the constraints, including their Insets, so changing this shared object
        // affects only the components added after it.
        insets.top = 20;
        panel.add(label, gbc);

        // Radio buttons
        mRadBtnCreate = new JRadioButton(mBundle.getString("productWizard.productSelection.radioBtn.create"), true);
        gbc.gridy = 2;
        insets.top = 5;
        panel.add(mRadBtnCreate, gbc);

        mRadioBtnCopy = new JRadioButton(mBundle.getString("productWizard.productSelection.radioBtn.copy"));
        gbc.gridy = 3;
        panel.add(mRadioBtnCopy, gbc);

        // Create button group
        ButtonGroup btnGrp = new ButtonGroup();

        btnGrp.add(mRadBtnCreate);
        mRadBtnCreate.addActionListener(this);

        btnGrp.add(mRadioBtnCopy);
        mRadioBtnCopy.addActionListener(this);

        // Copy product list panel
        GroupPanel productListPanel = new GroupPanel(mBundle.getString("productWizard.productSelection.list.title"));
        productListPanel.setLayout(new BorderLayout());

        mTypeDownList = new TypeDownList();
        // Type-down matching ignores case, unlike the name clash check in getUniqueProductName.
        mTypeDownList.setCaseSensitive(false);
        mTxtFldSelectedPlan = mTypeDownList.getTextField();
        mListProducts = mTypeDownList.getList();
        mListProducts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        productListPanel.add(mTypeDownList, BorderLayout.CENTER);

        gbc.gridy = 4;
        insets.top = 10;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(productListPanel, gbc);

        // Create the image icon
        ImageIcon imageIcon = new ImageIcon(PFCImage.getImage(ProductWizSelectionPanel.this.getClass(),
                mBundle.getString("productWizard.productSelection.gif")));

        setMainPanel(panel);
        setImagePanel(imageIcon);
    }
}
