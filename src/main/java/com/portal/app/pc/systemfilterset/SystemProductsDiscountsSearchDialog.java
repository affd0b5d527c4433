/*
 * A search dialog for system products and system discounts. The user picks what to search for with
 * three radio buttons, then enters a name pattern and a validity date for each kind. When OK is
 * pressed, it reads all system products and/or discounts from SystemFilterSetUtils, filters them
 * by name through PricingObjectFilter and by validity date here, and pushes the result into the
 * parent SystemProductsDiscountsDialog's table. An item listener shared by the radio buttons
 * enables only the criteria panels that apply. setParentDialog must be called before OK is
 * pressed, because the OK handler writes into that dialog.
 */
package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingObjectFilter;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.PSectionBorder;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pfc.util.PI18nHelper;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Builds its content in the constructors and acts only when OK is pressed. Whoever opens it reads
 * isOkClicked afterwards to learn whether the table was refreshed.
 */
public class SystemProductsDiscountsSearchDialog  extends PricingCenterDialog{

    /**
     * Taken from the PricingCenter singleton in each constructor before init runs, since every
     * label, title and tip text in the panels is looked up from it.
     */
    private ResourceBundle mBundle ;  
    
    //Radio Button components for the Search Panel
    private ButtonGroup  mRadioButtonGrp;  
    /**
     * The three buttons share one ButtonGroup, so exactly one of products, discounts or both is
     * selected once both is preselected in createSearchPanel. That choice drives the enabling
     * listener and the branches of setSystemProductsDiscountsTableData.
     */
    private JRadioButton mSystemProductRdb;
    private JRadioButton mSystemDiscountRdb;
    private JRadioButton mBothRdb;
    
    //SystemProducts Panel components
    private JLabel  mSystemProductLbl;
    private JLabel mSystemProductNameLbl;
    private Link   mProductSearchTip;
    private JLabel mSystemProductValidityLbl;
    /**
     * Its date is compared against each system product's validTo in checkValidityPeriods; the
     * discount selector below plays the same role for discounts.
     */
    private DateSelector mProductValidity;
    private JTextField mProductSearchTxt; 
    
    //SystemDiscount Panel components
    private JLabel  mSystemDiscountLbl;
    private JLabel mSystemDiscountNameLbl;
    private Link   mDiscountSearchTip;
    private JLabel mSystemDiscountValidityLbl;
    private DateSelector mDiscountValidity;
    private JTextField mDiscountSearchTxt; 
    
    /**
     * Stays null until setParentDialog is called, and receives the filtered list through
     * updateTableDataModel when OK is pressed.
     */
    private SystemProductsDiscountsDialog systemProductsDiscountsDialog;
    
    
    // True if  Ok button is Clicked 
    private boolean             mOkSelected;
    
    /**
     * Constructor for SystemProductsDiscountsSearchDialog
     * @param parent
     */
    
    public SystemProductsDiscountsSearchDialog(JFrame parent) {
        // The bundle is fetched before setTitle and init because both look up strings from it.
        super(parent);
        mOkSelected = false;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.search.title"));
        // init must run before pack, so that pack sizes the window around the panels and buttons
        // just built.
        init();
        pack();
    }
    
    /**
     * Constructor for SystemProductsDiscountsSearchDialog
     * @param parent
     */
    
    public SystemProductsDiscountsSearchDialog(Dialog parent) {
        // Same sequence as the JFrame constructor, for dialogs opened from another dialog.
        super(parent);
        mOkSelected = false;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.search.title"));
        init();
        pack();
    }
    
    /**
     * The Main method which will initialize the dialog 
     */
        
    private void init() {
        // Stacks the search-for panel, the product criteria panel and the discount criteria panel
        // in one column at rows 0, 1 and 2. It then hands the result to the base dialog and hooks
        // the OK button.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        
        /*
         * Search panel where one can choose from where s/he will 
         * like to select SystemProducts or SystemDiscounts or both
         */
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Weight 1 with BOTH fill lets each row stretch to the dialog's width, so the three
        // bordered sections line up.
        constraints.weightx = 1;
        constraints.anchor = constraints.WEST;
        constraints.fill = constraints.BOTH;
        mainPanel.add(createSearchPanel(), constraints);
        
        
        /*
         * Panel for System Products search critera
         */
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 1;
        constraints.anchor = constraints.WEST;
        constraints.fill = constraints.BOTH;
        mainPanel.add(createSystemProductPanel(), constraints);        
        
        
        /*
         * panel for System Discounts search critera 
         */
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1;
        constraints.anchor = constraints.WEST;
        constraints.fill = constraints.BOTH;
        mainPanel.add(createSystemDiscountPanel(), constraints); 
        
        
        /*
         * Set the mainPanel as PricingCenterDialog main panel
         */
        setMainPanel(mainPanel);
        
        /*
         * Set the OK button action listener
         */
        setButtonListener(1, new ActionListener() {
            // The table is updated before the flag is set and the dialog hidden. Anything reacting
            // to the dialog closing therefore finds the table already refreshed and isOkClicked
            // returning true.
            public void actionPerformed(ActionEvent e) {
                setSystemProductsDiscountsTableData();
                mOkSelected = true;
                setVisible(false);
            }
        });
    }
    
    /**
     * Returns whether Ok button is pressed
     * @return true if ok button is pressed  
     * false if other button is pressed
     */
    public boolean isOkClicked(){
        // Starts false in both constructors and is set only by the OK handler.
        return mOkSelected;
    }
    
    /*
     * Method which set Table data
     */
    
    private void setSystemProductsDiscountsTableData() {
        // Both texts are read up front even if only one kind is searched; the disabled field's
        // text is simply unused.
        String strSystemProductsMatchingCriteria = mProductSearchTxt.getText();
        String strSystemDiscountsMatchingCriteria = mDiscountSearchTxt.getText();
        
        Collection aSystemProductsFiltredData = null;
            
        Set aSystemDiscountsFiltredData = null;
        
        // One filter object serves both kinds, so the name pattern is set again before each
        // filterSystemProductsDiscounts call.
        PricingObjectFilter pricingObjectFilter = new PricingObjectFilter();
        
        SystemFilterSetUtils systemFilterSetUtils = SystemFilterSetUtils.getInstance();
        
        // For products only, the product result is sent to the table and the method returns early.
        // For both, the result is kept for the merge at the end.
        if (mSystemProductRdb.isSelected() || mBothRdb.isSelected()){
            
            pricingObjectFilter.setNamePattern(strSystemProductsMatchingCriteria);
            
            aSystemProductsFiltredData = systemFilterSetUtils.getSystemProducts();
        
            // Name filtering runs first, then the validity check on what is left. The returned Set
            // has no duplicates and no guaranteed order.
            aSystemProductsFiltredData = pricingObjectFilter.filterSystemProductsDiscounts(aSystemProductsFiltredData);
            
            aSystemProductsFiltredData = checkValidityPeriods(aSystemProductsFiltredData, mProductValidity);
            
            // If the product result is null, this branch does not update the table. With products
            // only, the later branches are then skipped as well, so the table keeps its old rows.
            if(aSystemProductsFiltredData != null && mSystemProductRdb.isSelected()){
                ArrayList products = new ArrayList(aSystemProductsFiltredData);
                systemProductsDiscountsDialog.updateTableDataModel(products);
                
                return;
            }
        }
        
        // Runs for discounts only, or for both after the product branch has kept its result.
        if (mSystemDiscountRdb.isSelected() || mBothRdb.isSelected()){
            pricingObjectFilter.setNamePattern(strSystemDiscountsMatchingCriteria);
            ArrayList systemDiscountsList = systemFilterSetUtils.getSystemDiscounts();
            // The discount list may be null; copying into a HashSet guards that case and drops
            // duplicate entries before filtering.
            HashSet systemDiscountsSet = new HashSet();
            if (systemDiscountsList != null) {
                systemDiscountsSet.addAll(systemDiscountsList);
            }
            
            // Uses the discount name pattern and the discount date selector, independent of the
            // product criteria.
            aSystemDiscountsFiltredData = checkValidityPeriods(
                    pricingObjectFilter.filterSystemProductsDiscounts(systemDiscountsSet), mDiscountValidity);
            
            // Mirrors the products-only case: the discount result alone goes to the table and the
            // method returns.
            if(aSystemDiscountsFiltredData != null && mSystemDiscountRdb.isSelected()){                    
                systemProductsDiscountsDialog.updateTableDataModel(new ArrayList(aSystemDiscountsFiltredData));                
                return;
            }
        }        
        
        // Only reached with both selected, because each single-kind branch returns once it has a
        // non-null result.
        if (mBothRdb.isSelected()){
            
            ArrayList<SystemProductDiscount> systemProducts = null;
            
            if(aSystemProductsFiltredData != null){
                systemProducts = new ArrayList<SystemProductDiscount>(aSystemProductsFiltredData);
            }
            
            ArrayList<SystemProductDiscount> systemDiscounts = null;
            
            if(aSystemDiscountsFiltredData != null){
                systemDiscounts = new ArrayList<SystemProductDiscount>(aSystemDiscountsFiltredData);
            }
                        
            // Discounts are appended after products. For example, 3 matching products and 2
            // matching discounts give a 5-row list with the products first.
            if(systemProducts != null && systemDiscounts != null){
                systemProducts.addAll(systemDiscounts);
            }
            /* set the filtered products and discounts to table */
            
            if(systemProducts != null){
                // The merged list is sent only when the product list exists.
                systemProductsDiscountsDialog.updateTableDataModel(systemProducts);                  
            }            
        }
    }
        
    
    /**
     * Method which creates the search panel ,which displays Radio button from where
     * one can choose to search SystemProducts or SystemDiscounts or both   
     * 
     * @return the JPanel created
     */
    private JPanel createSearchPanel(){
        // Builds a header row, a "search for" label and three radio buttons, one per row in column
        // 0. It also sets up mRadioButtonGrp, which setSystemProductsDiscountsTableData and the
        // listener read later.
        JPanel searchPanel = new JPanel(new GridBagLayout());
        GridBagConstraints searchPanelConstraints;
        mRadioButtonGrp = new ButtonGroup();
        // A single listener instance is attached to all three buttons. Each change recomputes the
        // enabled state of both criteria panels from the current selection.
        EnableOrDisable enableOrDisableObj = new EnableOrDisable();
                
        PSectionHeader searchSectionHeader;
        
        searchPanelConstraints = new GridBagConstraints();
        
        searchSectionHeader = new PSectionHeader();
        searchSectionHeader.setLayout(new GridBagLayout());
        
        // The label is added to the section header and also registered as its header label.
        JLabel label = new JLabel(mBundle.getString("systemfilterset.search.critera"));
        
        /* set constraints for header */
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.gridy = 0;
        searchPanelConstraints.gridwidth = 1;
        searchPanelConstraints.gridheight = 1;
        searchPanelConstraints.weightx = 1;
        searchPanelConstraints.weighty = 0;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
        searchPanelConstraints.fill = searchPanelConstraints.HORIZONTAL;
        searchPanelConstraints.insets = new Insets(0,5,0,0);
        
        // The header label sits at column 0, row 0 of the header's own grid, stretched
        // horizontally with a 5-pixel left inset.
        searchSectionHeader.add(label,searchPanelConstraints);
        searchSectionHeader.setHeaderLabel(label);
        
        /* set up panel constraints */
        
        searchPanelConstraints.insets = new Insets(0,10,0,10);
        // The header then takes row 0 of the outer search panel. It reuses the previous
        // constraints object with new insets, so its horizontal fill carries over.
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.gridy = 0;
        searchPanelConstraints.weightx = 1;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
        
        searchPanel.add(searchSectionHeader,searchPanelConstraints);
        
        /* set the searchFor Label */
        
        searchPanelConstraints = new GridBagConstraints();        
        // A fresh constraints object is used here, so none of the header's fill or weight leaks
        // into the label row.
        searchPanelConstraints.insets = new Insets(5,15,5,0);
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.gridy = 1;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
        
        JLabel jlabel = new JLabel(mBundle.getString("systemfilterset.search.searchfor")); 
        
        searchPanel.add(jlabel,searchPanelConstraints);
        
        /*set radio button for system products */        
        
        searchPanelConstraints = new GridBagConstraints();        
        // No gridy is set, so each radio button is placed on the next row below the previous
        // component, with a 20-pixel indent under the label.
        searchPanelConstraints.insets = new Insets(0,20,0,0);
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
        
        mSystemProductRdb = new JRadioButton(mBundle.getString("systemfilterset.search.systemproducts"));
        mRadioButtonGrp.add(mSystemProductRdb);
        searchPanel.add(mSystemProductRdb,searchPanelConstraints);
        // The listener is registered after the button is added to the group. A selection change
        // then reports the group's final state.
        mSystemProductRdb.addItemListener(enableOrDisableObj);
        
        /*set radio button for system discounts */        
        
        searchPanelConstraints = new GridBagConstraints();
        searchPanelConstraints.insets = new Insets(0,20,0,0);
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
       
        mSystemDiscountRdb = new JRadioButton(mBundle.getString("systemfilterset.search.systemdiscounts"));
        mRadioButtonGrp.add(mSystemDiscountRdb);
        searchPanel.add(mSystemDiscountRdb,searchPanelConstraints);
        mSystemDiscountRdb.addItemListener(enableOrDisableObj);
        
        /*set radio button for both */
        
        searchPanelConstraints = new GridBagConstraints();
        searchPanelConstraints.insets = new Insets(0,20,0,0);
        searchPanelConstraints.gridx = 0;
        searchPanelConstraints.anchor = searchPanelConstraints.WEST;
       
        mBothRdb = new JRadioButton(mBundle.getString("systemfilterset.search.both"));
        mRadioButtonGrp.add(mBothRdb);
        /*set radio button for both selected    */    
        mBothRdb.setSelected(true);
        searchPanel.add(mBothRdb,searchPanelConstraints);
        // The listener is attached only after both is preselected, so no item event fires here.
        // That matters because the product and discount components are created later in init, and
        // the listener reads them.
        mBothRdb.addItemListener(enableOrDisableObj);
        return searchPanel;
    }
    
    
    private JPanel createSystemProductPanel(){
        // Lays out a bordered panel in three rows: a bold title, then name label, pattern field
        // and tips link, then validity label and date selector. The fields it creates are what the
        // listener enables and the OK handler reads.
        JPanel searchPanel = new JPanel(new GridBagLayout());
        GridBagConstraints systemProductConstraints;
        
        systemProductConstraints =  new GridBagConstraints();
        
        PSectionBorder searchPanelBorder = new PSectionBorder();
        // The thick section border is wrapped in a 5-pixel empty left margin by the compound
        // border below.
        searchPanelBorder.setThickness(3);                
       
        /* set border for the panel */
        
        searchPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 0), searchPanelBorder));
        
        /* set the System Products Label */
        
        mSystemProductLbl = new JLabel(mBundle.getString("systemfilterset.search.systemproducts.title"));
        PI18nHelper.setFontStyle(mSystemProductLbl, Font.BOLD);
        
        /* set the constraints for the label */        
        
        systemProductConstraints.insets = new Insets(5,10,10,10);
        systemProductConstraints.gridx = 0; 
        systemProductConstraints.gridy = 0; 
        // A span of 8 columns lets the title cover the full width of the rows beneath it.
        systemProductConstraints.gridwidth = 8; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;
        searchPanel.add(mSystemProductLbl,systemProductConstraints);
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,15,10,5);
        systemProductConstraints.gridx = 0; 
        systemProductConstraints.gridy = 1; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.NONE;
        /* set the Name Label for the System Products panel */
        mSystemProductNameLbl = new JLabel(mBundle.getString("common.label.name"));
        searchPanel.add(mSystemProductNameLbl,systemProductConstraints);
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,0,10,0);
        systemProductConstraints.gridx = 1; 
        systemProductConstraints.gridy = 1; 
        // The pattern field spans columns 1 to 6 and gets all extra horizontal space, so it grows
        // when the dialog is resized.
        systemProductConstraints.weightx = 1.0;
        systemProductConstraints.gridwidth = 6;
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;
        
        
        /* set the search criteria text field  for  system products */
        
        mProductSearchTxt = new JTextField("*");        
        searchPanel.add(mProductSearchTxt,systemProductConstraints);
        
        /* set the link */
        
        systemProductConstraints = new GridBagConstraints();
        systemProductConstraints.insets = new Insets(0,5,10,20);
        systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 1; 
        // REMAINDER makes the link the last cell of row 1, right after the field.
        systemProductConstraints.gridwidth = GridBagConstraints.REMAINDER; 
    
        // The link shows the same tips text as the discount panel's link.
        mProductSearchTip=new Link(mBundle.getString("systemfilterset.search.tips.label"),mBundle.getString("systemfilterset.search.tips.text"));
        searchPanel.add(mProductSearchTip,systemProductConstraints);
    
        /* Product Validity */
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,15,0,5);
        // RELATIVE places the validity label right after the last component added, which is row
        // 2's first cell here.
        systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 2; 
        systemProductConstraints.gridwidth = 5; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.NONE;
        
        /* set the product validity */       
        
        mSystemProductValidityLbl = new JLabel(mBundle.getString("systemfilterset.search.product.validity"));
        searchPanel.add(mSystemProductValidityLbl,systemProductConstraints);
        
        /* set the validity */
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 2; 
        systemProductConstraints.gridwidth = 2; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;
        
        // Read once for each product in checkValidityPeriods each time OK is pressed.
        mProductValidity = new DateSelector();
        searchPanel.add(mProductValidity,systemProductConstraints);

        
        return searchPanel;
    }
     
    /**
     * Same layout as the product panel, built from discount-specific fields and bundle keys. The
     * listener and the OK handler depend on these fields being assigned here.
     */
    private JPanel createSystemDiscountPanel(){
        JPanel searchPanel = new JPanel(new GridBagLayout());
        GridBagConstraints systemProductConstraints;
        
        systemProductConstraints =  new GridBagConstraints();
        
        PSectionBorder searchPanelBorder = new PSectionBorder();
        searchPanelBorder.setThickness(3);                
       
        /* set border for the panel */
        
        searchPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 0), searchPanelBorder));
        
        /* set the System Discounts Label */
        
        mSystemDiscountLbl = new JLabel(mBundle.getString("systemfilterset.search.systemdiscounts.title"));
        
        PI18nHelper.setFontStyle(mSystemDiscountLbl, Font.BOLD);
        
        /* set the constraints for the label */        
        
        systemProductConstraints.insets = new Insets(5,10,10,10);
        systemProductConstraints.gridx = 0; 
        systemProductConstraints.gridy = 0; 
        systemProductConstraints.gridwidth = 8; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;
        searchPanel.add(mSystemDiscountLbl,systemProductConstraints);
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,15,10,5);
        systemProductConstraints.gridx = 0; 
        systemProductConstraints.gridy = 1; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.NONE;
        /* set the Name Label for the System Discounts panel */
        mSystemDiscountNameLbl = new JLabel(mBundle.getString("common.label.name"));
        searchPanel.add(mSystemDiscountNameLbl,systemProductConstraints);
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,0,10,0);
        systemProductConstraints.gridx = 1; 
        systemProductConstraints.gridy = 1; 
       
        systemProductConstraints.weightx = 1.0;
        systemProductConstraints.gridwidth = 6;
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;                
        
        /* set the search criteria text field */
        
        mDiscountSearchTxt = new JTextField("*");
        searchPanel.add(mDiscountSearchTxt,systemProductConstraints);
        
        /* set the link */
        
        systemProductConstraints = new GridBagConstraints();
        systemProductConstraints.insets = new Insets(0,5,10,20);
       systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 1; 
        systemProductConstraints.gridwidth = GridBagConstraints.REMAINDER;
        
        mDiscountSearchTip=new Link(mBundle.getString("systemfilterset.search.tips.label"),mBundle.getString("systemfilterset.search.tips.text"));
        
        searchPanel.add(mDiscountSearchTip,systemProductConstraints);
        
        /* discount validity */
        
        systemProductConstraints = new GridBagConstraints();
        
        systemProductConstraints.insets = new Insets(0,15,0,5);
        systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 2; 
        systemProductConstraints.gridwidth = 5; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.NONE;
        
        /* set the discount validity */       
        mSystemDiscountValidityLbl = new JLabel(mBundle.getString("systemfilterset.search.discount.validity"));
        searchPanel.add(mSystemDiscountValidityLbl,systemProductConstraints);
        
        /* set the validity */
        systemProductConstraints = new GridBagConstraints();
        
        
        systemProductConstraints.gridx = GridBagConstraints.RELATIVE; 
        systemProductConstraints.gridy = 2; 
        systemProductConstraints.gridwidth = 2; 
        systemProductConstraints.anchor = systemProductConstraints.WEST;
        systemProductConstraints.fill = systemProductConstraints.HORIZONTAL;
        // Its date is the cut-off compared with each discount's validTo.
        mDiscountValidity = new DateSelector();
        searchPanel.add(mDiscountValidity,systemProductConstraints);
        
        return searchPanel;
    }
      
    /**         
     * Override setData       
     */    
    public void setData(Object dataObj,boolean flag){        
    }
    
    
    /**         
     * Override recycle       
     */    
    public void recycle(){        
    }
    
    /**
     * Must be called before the user presses OK, because each table update goes through this
     * reference.
     */
    public void setParentDialog(SystemProductsDiscountsDialog dialog){
        systemProductsDiscountsDialog = dialog ;
    }
    
    /**Keeps the SystemDiscounts or SystemProducts whose validTo == 0 or validTo >= the selected validity date*/
    private  Set checkValidityPeriods(Collection productsOrDiscounts, DateSelector validitySelector) {    
        // Returns null for null input, which the callers use to skip a table update. Otherwise it
        // returns a new HashSet holding only the elements that pass checkForValidity against the
        // selector's current date.
        if (productsOrDiscounts == null)
            return null;
        
        // A HashSet removes duplicates and does not keep the input order.
        Set filteredProductsOrDiscounts = new HashSet();
        SystemProductDiscount pd = null;
        Iterator diter = productsOrDiscounts.iterator();
        while (diter.hasNext()) {
            pd = (SystemProductDiscount) diter.next();
            // Each element is cast to SystemProductDiscount, so the collection must hold only that
            // type. The selector's date is fetched again on every iteration.
            if (checkForValidity(pd.getValidTo(), validitySelector.getDate())) {
                filteredProductsOrDiscounts.add(pd);
            }
        }
        return filteredProductsOrDiscounts;
    }

    
    /**
     * The first argument is an item's validTo and the second is the selected date. Despite the
     * parameter names, an item is kept when validTo is zero or when validTo is at or after the
     * selected date.
     */
    private static boolean checkForValidity(Date appUserFromDate, Date appUserToDate) {    
        // For example, with a selected date of 1000 ms, a validTo of 500 is rejected, while a
        // validTo of 1000, 2000 or 0 is kept. A validTo of 0 counts as having no end.
        return ( (appUserFromDate.getTime() == 0) || (appUserFromDate.getTime() >= appUserToDate.getTime()) );
    }

    
    /**
     * Keeps the two criteria panels in step with the radio selection: product widgets are enabled
     * for products or both, discount widgets for discounts or both.
     */
    class EnableOrDisable implements ItemListener {
        public void itemStateChanged(ItemEvent itemEvent) {
            // The state is recomputed from the buttons, not from the event. Every deselect and
            // select event in the group therefore yields the same result once the final selection
            // is in place.
            boolean enableProduct = mSystemProductRdb.isSelected() 
               || mBothRdb.isSelected();
            boolean enableDiscount = mSystemDiscountRdb.isSelected() 
               || mBothRdb.isSelected();
        
       
            // All six product widgets, including the date selector, are toggled together so that a
            // disabled panel cannot be edited.
            mSystemProductLbl.setEnabled(enableProduct);
            mSystemProductNameLbl.setEnabled(enableProduct);
            mProductSearchTip.setEnabled(enableProduct);
            mSystemProductValidityLbl.setEnabled(enableProduct);
            mProductValidity.setEnabled(enableProduct);
            mProductSearchTxt.setEnabled(enableProduct);
            
    
            mSystemDiscountLbl.setEnabled(enableDiscount);
            mSystemDiscountNameLbl.setEnabled(enableDiscount);
            mDiscountSearchTip.setEnabled(enableDiscount);
            mSystemDiscountValidityLbl.setEnabled(enableDiscount);
            mDiscountValidity.setEnabled(enableDiscount);
            mDiscountSearchTxt.setEnabled(enableDiscount);
        }
    }

}
