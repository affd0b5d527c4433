/*
 * Discount search criteria panel. It adds a sorted service type combo box and an
 * include-subservices check box below the base name and description fields. Its results and
 * arguments carry the FldPermitted field.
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
 * Discount Search Panel Class
 */
public class DiscountSearchPanel extends PSearchBasePanel {

   JComboBox mAppliesToComboBox = null;
   JCheckBox mIncludeSubclass = null;

   /** Constructor
    */
   DiscountSearchPanel() {
      super();

      ListBucket tempListBucket = PricingCenter.getInstance().getActiveBucket();
      int n = tempListBucket.getServiceTypeCount();
      ArrayList servTypeArray = new ArrayList(n);
      

      for (int i =0; i < n; i++) {
        servTypeArray.add(tempListBucket.getServiceTypeAt(i).getName());
      }

      // Sorting makes the combo box list service types alphabetically, whatever order the active
      // bucket holds them in.
      Collections.sort(servTypeArray);

      FlowLayout f1 = new FlowLayout(FlowLayout.LEFT, 5,5);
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
     The Fields that Discount Object Defines for Displaying on Display Results.
   */
   public ArrayList<String> getResultsFields(){

      ArrayList al = super.getResultsFields();
      // The list is the base panel's own instance, so the check keeps FldPermitted from being
      // appended again on later calls, and the list stays FldName, FldDescr, FldPermitted.
      if (!al.contains(strfldPermitted))
          al.add(strfldPermitted);
      return al;

   }

  /**
      The values the user inputs on the Criteria Dialog when Search is Called
  */
   public HashMap getArguments(){

      HashMap hmArgs = super.getArguments();
      if(mIncludeSubclass.isSelected())
          hmArgs.put(strfldPermitted, mAppliesToComboBox.getSelectedItem().toString() + "/*");
      else
          hmArgs.put(strfldPermitted, mAppliesToComboBox.getSelectedItem().toString());


      return hmArgs;
   }


  public void clear(){
       super.clear();
       mAppliesToComboBox.setSelectedIndex(0);
       mIncludeSubclass.setSelected(false);
   }


   public String getType(){ return DISCOUNT; }


}
