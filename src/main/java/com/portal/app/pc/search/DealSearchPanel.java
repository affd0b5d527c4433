/*
 * Deal search criteria panel. It extends the base name and description fields with a service type
 * combo box and an include-subservices check box. It also adds a service type result column and
 * the FldPermitted argument.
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
 * Deal Search Panel Class 
 */
public class DealSearchPanel extends PSearchBasePanel {
   /** Constructor
    */
   DealSearchPanel() {
      super();
      mAppliesToComboBox = null;
      mIncludeSubclass = null;

      ListBucket tempListBucket =
      PricingCenter.getInstance().getActiveBucket();
      int n = tempListBucket.getServiceTypeCount();
      ArrayList servTypeArray = new ArrayList(n);

      for (int i = 0; i < n; i++)
      {
  servTypeArray.add(tempListBucket.getServiceTypeAt(i).getName());
      }

      // Service type names from the active bucket are sorted alphabetically before they fill the
      // combo box.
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
     The Fields that Deal Object Defines for Displaying on Display Results.
   */
   public ArrayList<String> getResultsFields(){

      ArrayList al = super.getResultsFields();
      // The base panel returns its own list, so this call adds FldPermitted to that list; the
      // contains check keeps repeated calls from adding it twice.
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

   public String getType(){ return DEAL; }

   JComboBox mAppliesToComboBox;
   JCheckBox mIncludeSubclass;

}
