/*
 * Product search criteria panel. Its constructor loads the active bucket's service type names,
 * sorted, into a combo box beside an include-subservices check box. It appends the service type
 * result column to the header list. getArguments and getResultsFields add FldPermitted to what the
 * base panel provides.
 */
package com.portal.app.pc.search;

import com.portal.app.pc.PricingCenter;
import com.portal.pricing.ListBucket;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ProductSearchPanel Class 
 */
public class ProductSearchPanel extends PSearchBasePanel {



   JComboBox mAppliesToComboBox = new JComboBox();
   JCheckBox mIncludeSubclass = null;


    /** Constructor
     */
    public ProductSearchPanel(){

        super();

        ListBucket tempListBucket =
        PricingCenter.getInstance().getActiveBucket();
        int n = tempListBucket.getServiceTypeCount();
        ArrayList servTypeArray = new ArrayList(n);

        for (int i = 0; i < n; i++){
            servTypeArray.add(tempListBucket.getServiceTypeAt(i).getName());
        }

        // The sorted order is what the user sees, and index 0 after sorting is what clear selects.
        Collections.sort(servTypeArray);

        FlowLayout f1 = new FlowLayout(FlowLayout.LEFT, 5, 5);

        JPanel p = new JPanel(f1);

        JLabel l1 = new JLabel(strServtypeLbl);
        mAppliesToComboBox = new JComboBox();
        mAppliesToComboBox.setModel(new DefaultComboBoxModel(servTypeArray.toArray()));
        p.add(l1);
        p.add(mAppliesToComboBox);
        mIncludeSubclass = new JCheckBox(strIncludeSubServ);
        p.add(mIncludeSubclass);

        super.add(p);
        super.getHeaderList().add(strServtypeCol);
    }

    /**
     The Fields that Product Object Defines for Displaying on Display Results.
   */
    public ArrayList<String> getResultsFields(){

        ArrayList al = super.getResultsFields();
        // This mutates the base panel's stored list, and the contains test makes the addition
        // happen once per panel.
        if (!al.contains(strfldPermitted))
            al.add(strfldPermitted);
        return al;

    }

    /**
   The values the user inputs on the Criteria Dialog when Search is Called
   */
    public HashMap getArguments()
    {

        HashMap hmArgs = super.getArguments();
        if(mIncludeSubclass.isSelected())
            hmArgs.put(strfldPermitted, mAppliesToComboBox.getSelectedItem().toString() + "/*");
        else
            hmArgs.put(strfldPermitted, mAppliesToComboBox.getSelectedItem().toString());


        return hmArgs;
    }

    public void clear(){
        super.clear();
        // clear resets the combo box to its first, alphabetically lowest entry and unticks the
        // check box, after the base fields are emptied.
        mAppliesToComboBox.setSelectedIndex(0);
        mIncludeSubclass.setSelected(false);
    }

    /**The Poid type that is searched for
  */
    public String getType(){ return PRODUCT; }

}
