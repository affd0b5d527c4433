/*
 * Shows the names of a usage map's rate plans in a list and lets the user pick one. setData takes
 * a UsageMap, clears the selection and disables OK, then rebuilds two parallel lists: mRPList
 * holds the RatePlanArray objects and mRPNameList their names in the same order, so a list index
 * maps straight back to its object. Selecting a row enables OK; OK stores the matching
 * RatePlanArray, hides the dialog and fires the chosen name, while Cancel only hides it. Callers
 * read the choice afterwards through getSelectedRatePlanArray.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the GUI component needed to display the rateplan names.
 */
public class SelectRateplanDialog extends PricingCenterDialog implements ListSelectionListener {

    private ResourceBundle mBundle;
    private JButton mHelpBtn = new JButton();
  
    private JList      mList = new JList();
    private UsageMap   mUsageMap;   
    /**
     * Names shown in mList, index-aligned with mRPList.
     */
    private ArrayList  mRPNameList;
    private ArrayList  mRPList;
    /**
     * Set only by the OK handler and not cleared by recycle, so it keeps the previous pick until
     * the next OK.
     */
    private RatePlanArray mSelectedRatePlanArray;

    /**
     * Constructor
     * 
     * @param parent The parent dialog of this dialog.
     */
    public SelectRateplanDialog(Dialog parent) {

        super(parent);
        // Any failure while building the layout is logged, not rethrown, so the dialog can still
        // be returned partly built.
        try {
            init();
            pack();
        } catch (Exception exception) {
            PricingCenterUtils.logStackTrace(2, "Problem creating rate plan dialog...", exception);
        }
    }
    
    /**
     *Sets the data in the dialog
     * 
     * @param obj The usagemap object 
     * @param bEnabled Whether components should be enabled; currently ignored. 
     */
    public void setData(Object obj, boolean bEnabled) {
        // An argument that is not a UsageMap, null included, is ignored and the previous data
        // stays shown.
        if (obj instanceof UsageMap) {
            mUsageMap = (UsageMap) obj;
            // Runs before the list is refilled so OK starts disabled and no old selection index
            // carries over to the new data.
            recycle();
            initDialogData();
        }
    }

     /**
      * Recycles the dialog.
      */
    public void recycle() {
        mList.setSelectedIndex(-1);
        setOkButtonEnable(false);
    }
    
     /**
      * Fired when a new item is selected in the rate plan list.
      * 
      * @param event The list selection event.
      */
    public void valueChanged(ListSelectionEvent event) {
        // OK is only switched on here; within this class only recycle switches it off again.
        if (mList.getSelectedIndex() != -1) {
            setOkButtonEnable(true);
        }
    }
   
    /**
     * Null until OK has been pressed with a row selected.
     */
    public RatePlanArray getSelectedRatePlanArray() {
        return mSelectedRatePlanArray;
    }

    private void initDialogData() {
        // Copying into an ArrayList gives index access; the iteration order of getRatePlans fixes
        // the order shown in the list.
        mRPList = new ArrayList(mUsageMap.getRatePlans());
        int nListSize = mRPList.size();
        mRPNameList = new ArrayList(nListSize);
        mList.removeAll();
        for (int i = 0; i < nListSize; i++) {
            RatePlanArray ratePlan = (RatePlanArray)mRPList.get(i);
            String name = ratePlan.getName();
            mRPNameList.add(name);
        }
        // Replaces the list contents, so visible row i is always mRPNameList element i and mRPList
        // element i.
        mList.setListData(mRPNameList.toArray());
    }

    private void init() throws Exception {
        JPanel bigPanel = new JPanel();    
        bigPanel.setLayout( new GridBagLayout() );
        
        mBundle = PricingCenter.getInstance().getResourceBundle();           
        setTitle( mBundle.getString("select.rateplan.title") );
        // add the rate plan list panel
        GridBagConstraints c = new GridBagConstraints();        
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.weightx = 1.0; 
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;        
        c.insets = new Insets(10, 10, 10, 0);        
        c.anchor = GridBagConstraints.CENTER;
        bigPanel.add(createLeftPanel(), c);
        
        //Setup the button listeners (1 = OK, 2 = Cancel)
        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String ratePlanName = (String) mList.getSelectedValue();
                int index = mList.getSelectedIndex();
                // The selected index is looked up in mRPList, which works only because both lists
                // were filled in the same loop; index -1 gives null.
                mSelectedRatePlanArray = (index != -1) ? (RatePlanArray) mRPList.get(index) : null;
                setVisible(false);
                // The name goes out after the dialog is hidden; it is null when no row was
                // selected.
                fireObjectCloned(ratePlanName);
            }
        });

        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        setMainPanel(bigPanel);
    }
     
    private JPanel createLeftPanel() {
        GridBagConstraints c = new GridBagConstraints();             
        JPanel  panel      = new JPanel();
        JLabel  textLabel  = new JLabel();
        JScrollPane scrollPane = new JScrollPane();
        panel.setLayout(new GridBagLayout());
        
        textLabel.setText(mBundle.getString("editrp.rateplanlbl"));
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth  = 1;
        c.gridheight = 1;
        c.weightx = 1.0; 
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;        
        c.insets = new Insets(0, 0, 0, 0);
        panel.add(textLabel, c);

        c.gridy = 1;             
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;        
        panel.add(scrollPane, c);
 
        scrollPane.getViewport().add(mList, null);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setAutoscrolls(true);        
        // Registers this dialog so valueChanged can enable the OK button when a row is picked.
        mList.addListSelectionListener(this);
        
        return panel;
    }
}
