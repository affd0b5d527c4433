package com.portal.app.pc.search;

import com.portal.app.pc.PricingCenter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This is the Base Screen for Pricing Objects
 */

public class PSearchBasePanel extends javax.swing.JPanel implements SearchCriteria{


   //Variable Declarations

   public JPanel compsPanel;

   protected JTextField txtName;
   protected JTextField txtDesc;

   private ArrayList<String> columnHeaders;
   private ArrayList<String> alResultFields;

   /**
    * Field initializers run before the constructor body, so the bundle is ready for the label
    * lookups below.
    */
   private ResourceBundle mBundle  = PricingCenter.getInstance().getResourceBundle();


    protected String strServtypeLbl = null;
    protected String strServtypeCol = null;
    protected String strIncludeSubServ = null;
    protected String strServiceType = null;
    protected String strfldPermitted  = null;          

   /**
      Constructor for the Base Screen Panel
   */

   public PSearchBasePanel(){

      compsPanel=null;

      txtName = null;
      txtDesc = null;


    strServtypeLbl = mBundle.getString("pricingobjects.search.servtype");
    strIncludeSubServ = mBundle.getString("pricingobjects.search.include.subservices");
    // This is a search field key rather than display text, so it is not read from the bundle.
    strfldPermitted = "FldPermitted";
    
      columnHeaders = new ArrayList<String >();
      // The first column header is blank, so the headers hold one entry more than the results
      // fields: three against two here.
      columnHeaders.add("");
      columnHeaders.add(mBundle.getString("pricingobjects.search.col.name"));
      columnHeaders.add(mBundle.getString("pricingobjects.search.col.descr"));
    // Loaded for all panels, but only subclasses that offer a service type add it to the headers.
    strServtypeCol = mBundle.getString("pricingobjects.search.col.servicetype");

      // Results Fields going back to the controlling Class
      alResultFields = new ArrayList<String >();
      alResultFields.add("FldName");
      alResultFields.add("FldDescr");


      // Vertical stacking places any panel a subclass adds below the name and description grid.
      this.setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

      compsPanel = new JPanel();

      compsPanel.setLayout(new GridBagLayout());

      // Components

      JLabel lblName = new JLabel(mBundle.getString("pricingobjects.search.name"));
      JLabel lblDesc = new JLabel(mBundle.getString("pricingobjects.search.descr"));

      txtName = new JTextField(25);
      txtDesc = new JTextField(25);

      compsPanel.add(lblName , new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(2,2,2,2),0,0));
      // Weight 0.5 on the text fields and 0 on the labels sends any extra width to the fields.
      compsPanel.add(txtName , new GridBagConstraints(1,0,1,1,.5,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(2,2,2,2),0,0));
      compsPanel.add(lblDesc , new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(2,2,2,2),0,0));
      compsPanel.add(txtDesc , new GridBagConstraints(1,1,1,1,.5,0,GridBagConstraints.WEST,GridBagConstraints.BOTH, new Insets(2,2,2,2),0,0));

      this.add(compsPanel);

   }

   /**
     The Fields that Each Object Defines for Displaying on Display Results.
   */
   public ArrayList <String> getResultsFields(){
      // The live list is returned, so additions made by subclasses stay on it.
      return  alResultFields;
   }

   /**
     The values the user inputs on the Criteria Dialog when Search is Called
   */

   public HashMap getArguments(){
      HashMap hmArgs = new HashMap();
      // FldPoid carries the searched type: "*" here, and a type path such as "/deal" in
      // subclasses.
      hmArgs.put ("FldPoid", getType());
      hmArgs.put ("FldName", txtName.getText());
      hmArgs.put ("FldDescr", txtDesc.getText());
      return  hmArgs;

   }

  /**
   The Poid type that is searched for.
  The default type is "*", meaning all types.*/
   public String getType(){
      return  ALL;
   }

   /**
     The Column Headers of the JList Component Upon Displaying Results
   */
   public ArrayList<String> getHeaderList(){
      return columnHeaders;
   }

   /**
     Clears the Components of the Panel
  */

   public void clear(){
    txtName.setText("");
    txtDesc.setText("");
   }


   /**
    Validates the Search Criteria; a name or a description must be given
  */

   public boolean isValidSearchCriteria(){
      // Whitespace-only text counts as empty, and the search is valid when either field has other
      // text. For example, a name of "  " with an empty description gives false.
      if(txtName.getText().trim().equals("") && txtDesc.getText().trim().equals(""))
         return false;
      else
         return true;
   }

}
