/*
 * A search dialog for EDR field names, with a criteria row (name box, Search and Reset) above a
 * single-select result list. Search turns the typed text into an uppercase *TEXT* name pattern. A
 * PricingObjectFilter then filters the EDR field map from SystemFilterSetUtils into the list
 * model, matching on data type only when the criteria flag is set. Button 1 or a double-click
 * checks the selection and the validator, then fires EDR_FIELD_SELECTED with the chosen name and
 * hides the dialog. Button 2 fires EDR_FIELD_NOT_SELECTED and hides it. Both events go through the
 * inherited propChanges.
 */
package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectFilter;
import com.portal.pfc.ui.PSectionHeader;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class EDRFieldSearchDialog
     extends PricingCenterDialog {

    /**
     * Property names that listeners compare by equality to tell a choice from a dismissal.
     */
    public static final String EDR_FIELD_SELECTED = "edr_field_selected";
    public static final String EDR_FIELD_NOT_SELECTED = "edr_field_not_selected";

    private ResourceBundle mBundle;   
    private JButton mSearchBtn;
    private JButton mResetBtn;
    private JTextField mCriteriaField;
    private JList mSearchResultsList;
    private DefaultListModel mSearchResultsModel;
    private JPanel mMainPanel;   
    private PricingObjectFilter mPricingObjectFilter; 
    private EDRFieldNameValidator mFieldValidator;
    /**
     * When false, searches use "*" for the data type and ignore searchDataType.
     */
    private boolean criteriaFlag = false;
    private String searchDataType = ""; 
    

    /**
     * Both constructors differ only in the owner type. Each builds the whole panel and packs the
     * dialog to fit it.
     */
    public EDRFieldSearchDialog(JFrame owner) {
        super(owner);       
        criteriaFlag = false;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("edrfieldsearch.dialog.title"));
        init();
        pack();
    }

    public EDRFieldSearchDialog(Dialog owner) {
        super(owner);       
        criteriaFlag = false;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("edrfieldsearch.dialog.title"));
        init();
        pack();
    }

    public void setFieldValidator(EDRFieldNameValidator validator) {
         mFieldValidator = validator;
    }

    private void init() {
       
        if (mMainPanel != null) {
            super.setMainPanel(mMainPanel);
        }

        mMainPanel = new JPanel(new GridBagLayout());

        mMainPanel.setBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5));

        GridBagConstraints gbc = new GridBagConstraints();

        PSectionHeader searchCriterionHeader = new PSectionHeader();
        JLabel label = new JLabel(mBundle.getString( "systemfilterset.search.critera"));
        searchCriterionHeader.setLayout(new BorderLayout());
        searchCriterionHeader.add(label, BorderLayout.WEST);
        searchCriterionHeader.setHeaderLabel(label);

        // The grid has four rows in column 0: criteria header, criteria row, results header and
        // result list. The gbc object is reused, so the insets set for row 1 also apply to later
        // rows.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mMainPanel.add(searchCriterionHeader, gbc);

        gbc.gridy = 1;
        gbc.insets = new Insets(5, 0, 0, 0);
        mMainPanel.add(getCriteriaPanel(), gbc);

        PSectionHeader searchResultHeader = new PSectionHeader();
        label =  new JLabel( mBundle.getString("common.button.search.results"));
        searchResultHeader.setLayout(new BorderLayout());
        searchResultHeader.add(label, BorderLayout.WEST);
        searchResultHeader.setHeaderLabel(label);
        gbc.gridy = 2;
        mMainPanel.add(searchResultHeader, gbc);

        gbc.gridy = 3;
        gbc.weightx = 1.0;
        // Only the list row gets vertical weight, so it takes any extra height when the dialog
        // grows.
        gbc.weighty = 1.0;    
        gbc.fill = GridBagConstraints.BOTH;
        
        mSearchResultsList = new JList( mSearchResultsModel = new DefaultListModel() );
        // Single selection matches okActionPerformed, which reads only one selected value.
        mSearchResultsList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        MouseAdapter ma = new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                // A double-click goes through the same checks as button 1.
                if ( e.getClickCount() == 2 ) {
                    okActionPerformed();
                    }
            }
        };           
        mSearchResultsList.addMouseListener( ma );        
        mMainPanel.add(new JScrollPane(mSearchResultsList), gbc);

        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed();
            }
        });
        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Reports that no field was chosen, so a listening cell editor cancels its edit.
                propChanges.firePropertyChange(EDR_FIELD_NOT_SELECTED, false, true);
                setVisible(false);
            }
        });
    
     super.setMainPanel(mMainPanel);

    }
    
    private void okActionPerformed(){
        // Index -1 means nothing is selected. The warning leaves the dialog open.
        if(mSearchResultsList.getSelectedIndex() == -1){
            PricingCenterUtils.showWarningDialog(
                    PricingCenter.getInstance().getApplicationFrame(), 
                    mBundle.getString("pricingcenter.edrfiltersets.search.selectfield"));
            return;
        } 
        // Without a validator, any selected name is accepted. A name already in use shows an error
        // and the dialog stays open for another choice.
        if (mFieldValidator != null && 
            mFieldValidator.isEDRFieldAlreadySelected((String)mSearchResultsList.getSelectedValue())){
            PricingCenterUtils.showErrorDialog(
                    PricingCenter.getInstance().getApplicationFrame(), 
                    mBundle.getString("pricingcenter.edrfiltersets.search.fieldexist"));
            return;
        }
        // The new value is the selected field name, which the listener uses as the cell text.
        propChanges.firePropertyChange(EDR_FIELD_SELECTED, "", mSearchResultsList.getSelectedValue());
        setVisible(false);
    }        
       
    public void setCriteriaFlag (boolean flag) {
        criteriaFlag = flag;
    }

    public boolean getCriteriaFlag() {
        return criteriaFlag;
    }
    
    public void setSearchDataType (String type) {
        searchDataType = type;
    }

    public String getSearchDataType() {
        return searchDataType;
    }

    private JPanel getCriteriaPanel() {

        JPanel criteriaPanel = new JPanel();
        criteriaPanel.setLayout(new BoxLayout(criteriaPanel, BoxLayout.X_AXIS)); 

        criteriaPanel.add(new JLabel(mBundle.getString("pricingcenter.edrfiltersets.edrfieldname")));

        criteriaPanel.add(Box.createHorizontalStrut(5));
        criteriaPanel.add(mCriteriaField=new JTextField());
       
        criteriaPanel.add(Box.createHorizontalStrut(5));
        criteriaPanel.add(mSearchBtn =  new JButton(mBundle.getString("common.button.search.name")));        
        mSearchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // Example: " abc " becomes "ABC" and then the pattern "*ABC*". Empty input becomes
                // "*", so the pattern is "***".
                String pattern = mCriteriaField.getText().trim();
                if (pattern.length() == 0)
                     pattern =  "*";
                else pattern = pattern.toUpperCase();
                // Created on the first search and reused for later ones.
                if (mPricingObjectFilter == null) {
                    mPricingObjectFilter = new PricingObjectFilter();
                }
                  mPricingObjectFilter.setNamePattern("*" + pattern+"*");

                  // This local shadows the field and stays "*" unless the criteria flag is set.
                  String searchDataType = "*";
                  if (getCriteriaFlag())
                      searchDataType = getSearchDataType();
                 
                  // Fills whatever model the mSearchResultsModel field holds at the time. That is
                  // the list's current model, because clearSearchResult reassigns both together.
                  mPricingObjectFilter.filterEDRFields( SystemFilterSetUtils.getInstance().getEDRFields(),searchDataType,mSearchResultsModel);
               }});
        
        criteriaPanel.add(Box.createHorizontalStrut(5));    
        criteriaPanel.add(mResetBtn =  new JButton(mBundle.getString("common.button.reset.name")));
        mResetBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               clearSearchResult();
        }});   
       
    return criteriaPanel;
  }

    public void clearSearchResult() {
        mCriteriaField.setText("");
        // The field and the list both switch to a new empty model, so later searches fill the
        // model on display.
        mSearchResultsModel = new DefaultListModel();
        mSearchResultsList.setModel(mSearchResultsModel);
    }

    /**
     * Empty: criteria text and results are not cleared here.
     */
    public void recycle(){}

    public void setData(Object obj, boolean create){}
}
