/*
 * Modal dialog that looks up one account by number and shows its status, name, company and address
 * as read-only label pairs. The constructor parses the number and takes a connection, then jbInit
 * lays out the grid, calls getAccountDetails to fill the shared result list out, calls setValues
 * to copy out into the m* strings and value labels, and finally packs. getAccountDetails must run
 * before setValues, because setValues reads only out. If the lookup fails, out stays null and
 * every value label keeps its empty text.
 */
package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountNo;
import com.portal.pcm.fields.FldAddress;
import com.portal.pcm.fields.FldCity;
import com.portal.pcm.fields.FldCompany;
import com.portal.pcm.fields.FldCountry;
import com.portal.pcm.fields.FldFirstName;
import com.portal.pcm.fields.FldLastName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldState;
import com.portal.pcm.fields.FldStatus;
import com.portal.pcm.fields.FldZip;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.PricingUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RoamingAccountDetailsDialog  extends JDialog 
{

   private Container contentPane;
   
   /**
    * Object type given to the Poid built in getAccountDetails, which pairs it with the parsed
    * account number.
    */
   private final String ACCOUNT_STRING = "/account";
   
   /**
    * Connection to the CM.
    */
   PortalContext conn;

   //%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%Various GUI Elements%%%%%%%%%%%%%%%%%%
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JLabel lblAccountNo = new JLabel();
   JLabel fldAccountNo = new JLabel();
   JLabel lblStatus = new JLabel();
   JLabel fldStatus = new JLabel();
   JLabel lblFirstName = new JLabel();
   JLabel fldFirstName = new JLabel();
   JLabel lblLastName = new JLabel();
   JLabel fldLastName = new JLabel();
   JLabel lblCompany = new JLabel();
   JLabel fldCompany = new JLabel();
   JLabel lblStreetAdd = new JLabel();
   JLabel fldStreetAdd = new JLabel();
   JLabel lblCity = new JLabel();
   JLabel fldCity = new JLabel();
   JLabel lblState = new JLabel();
   JLabel fldState = new JLabel();
   JLabel lblZip = new JLabel();
   JLabel fldZip = new JLabel();
   JLabel lblCountry = new JLabel();
   JLabel fldCountry = new JLabel();
   
   /**
    * Title text for the header, placed at its west side and registered as the header label in
    * jbInit.
    */
   JLabel lblSearch = new JLabel();
   
   /**
    * Each holder starts as an empty string, so a field missing from the response shows as a blank
    * label rather than "null".
    */
   String mAccountNo = "";
   String mStatus = "";
   String mFirstName = "";
   String mLastName = "";
   String mCompany = "";
   String mCountry = "";
   String mStreetAdd = "";
   String mCity = "";
   String mState = "";
   String mZip = "";
   
   JButton btnClose = new JButton();

   /**
    * Holds only the close button, so it stays at its preferred size in grid row 12.
    */
   JPanel jPanel3 = new JPanel();
   PSectionHeader header = new PSectionHeader();
   PSectionHeader subHeader = new PSectionHeader();
   
   //%%%%%%%%%%%%%%%%%%%%%%%%%%%%Various other Objects %%%%%%%%%%%%%%%%%%%%%%
   private FList out;
   /**
    * Numeric form of the constructor argument; it is used both for the lookup Poid and as the
    * displayed account number.
    */
   private long mAccountNumber;
   /**
    * Resolved during field initialisation, before the constructor body runs, so setTitle in the
    * constructor can already use it.
    */
   private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

   
   
   
   public RoamingAccountDetailsDialog( String accountNumber ) 
   {
      super(PricingCenter.getInstance().getApplicationFrame());
      this.setTitle(mBundle.getString("networkoperator.title"));
      this.setModal(true);
      // Only a starting size: the pack call at the end of jbInit replaces it with the layout's
      // preferred size.
      this.setSize(300,500);
      // The string is trimmed before parsing, so " 1234 " becomes 1234. Non-numeric text throws
      // NumberFormatException, which nothing here catches, so the dialog is never built.
      mAccountNumber =  Long.parseLong( accountNumber.trim() );
      // Kept in conn for the single opcode call made later in getAccountDetails.
      conn = PricingCenter.getInstance().getConnectionAfterConfirmation();
      // Closing from the window frame disposes the dialog, while the Close button only hides it.
      addWindowListener(
         new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
               Window w = evt.getWindow();
               w.dispose();
            }
         }  
      );

      // Failures while building the dialog are logged at level 2 and printed. The constructor
      // still returns, so the dialog can be shown partly built or without values.
      try 
      {
         jbInit();
      }
      catch(Exception e) 
      {
         DefaultLog.log(this, 2, e);
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception
   {
      this.contentPane = ((JDialog)this).getContentPane();
      contentPane.setLayout( gridBagLayout1 );
      
      header.setLayout( new BorderLayout() );
      header.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));      
      subHeader.setLayout( new BorderLayout() );
      subHeader.setBackground( SystemColor.control );
      subHeader.setFont( new Font("Dialog", Font.BOLD, 12) );
      
      
      lblAccountNo.setText( mBundle.getString( "search.accounts.accountnumber" ) );
      lblStatus.setText( mBundle.getString( "search.account.status" ) );
      lblFirstName.setText( mBundle.getString( "search.accounts.name.first" ) );
      lblLastName.setText( mBundle.getString( "search.accounts.name.last" ) );
      lblCompany.setText( mBundle.getString( "search.accounts.company" ) );      
      lblStreetAdd.setText( mBundle.getString( "search.accounts.street.address" ) );
      lblCity.setText( mBundle.getString( "search.accounts.city" ) );
      lblState.setText( mBundle.getString( "search.accounts.state" ) );
      lblZip.setText(  mBundle.getString( "search.accounts.zip" ) );
      lblCountry.setText( mBundle.getString( "search.accounts.country" ) );
      lblSearch.setText(mBundle.getString("search.account.details.title"));
      btnClose.setText( mBundle.getString( "search.closebtn.name" ) );
      // Uses the first character of the bundle text; an empty entry would throw here, and the
      // constructor's catch would receive it.
      btnClose.setMnemonic( mBundle.getString( "search.closebtn.mnemonic" ).charAt(0) );
      
      btnClose.addActionListener( new ActionListener()
      {
         public void actionPerformed (ActionEvent e)
         {
            setVisible( false );
         }
      });
      
      contentPane.setLocale( Locale.getDefault() );
      header.add(lblSearch, BorderLayout.WEST);    
      header.setHeaderLabel(lblSearch);
      // Spans all five grid columns of row 0 so the title bar runs across the full width above the
      // label rows.
      contentPane.add(header, new GridBagConstraints( 0,
                                                      0,
                                                      5,
                                                      1,
                                                      0.0,
                                                      0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets( 5, 0, 0, 0 ),
                                                      0,
                                                      0 ));
      // Labels go in column 0 and their values in column 1. Row 4 has no component, so it takes no
      // height. Each value label gets a 150-pixel right inset and 10 pixels of extra internal
      // height.
      contentPane.add(lblAccountNo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 20, 0, 0), 0, 0));
      // The first three value labels span four columns; from last name down they span one.
      contentPane.add(fldAccountNo, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 150), 0, 10));
      contentPane.add(lblStatus, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add( fldStatus, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblFirstName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldFirstName, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblLastName, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldLastName, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblCompany, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldCompany, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblStreetAdd, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldStreetAdd, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblCity, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldCity, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblState, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldState, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblZip, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
      contentPane.add(fldZip, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 150), 0, 10));
      contentPane.add(lblCountry, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
      contentPane.add(fldCountry, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 150), 0, 10));
      
      jPanel3.add( btnClose, null );      
      contentPane.add(jPanel3, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0
         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 50), 0, 10));
      
      // Fetch, then fill, then pack: packing last sizes the dialog to the filled-in text.
      getAccountDetails();
      setValues();
      this.pack();
   }

   /** 
    * Method to set the account values.
    */
   private void setValues()
   {
      try 
      {
         // A failed or skipped lookup leaves out null; returning here keeps all value labels
         // blank.
         if( out == null )
            return;
         
         if (out.hasField(FldStatus.getInst())) 
         {
            // Status is read as an enum from element 0 and turned into display text by the utility
            // class.
            mStatus = PricingCenterUtils.getFormatedServiceStatus(
               PricingUtils.getEnumFromFlist( out,FldStatus.getInst() ,0 ) );
         } 
         

         
         // Walks every name-info element. If the response holds more than one, a field found in a
         // later element overwrites the value taken from an earlier one.
         Enumeration nameinfo =  out.get( FldNameinfo.getInst()).getValueEnumerator();
         while( nameinfo.hasMoreElements() )
         {
            FList arrElem = (FList) nameinfo.nextElement();
            
            if( arrElem.hasField(FldAccountNo.getInst() ))
            {
               mAccountNo = arrElem.get(FldAccountNo.getInst());
            }
            
            if (arrElem.hasField(FldFirstName.getInst())) 
            {
               mFirstName = arrElem.get(FldFirstName.getInst());
            } 
            
            if (arrElem.hasField(FldLastName.getInst())) 
            {
               mLastName = arrElem.get(FldLastName.getInst());
            }
            
            if (arrElem.hasField(FldCompany.getInst())) 
            {
               mCompany = arrElem.get(FldCompany.getInst());
            }
            
            if (arrElem.hasField(FldCountry.getInst())) 
            {
               mCountry = arrElem.get(FldCountry.getInst());
            }
            
            if (arrElem.hasField(FldAddress.getInst())) 
            {
               mStreetAdd = arrElem.get(FldAddress.getInst());
            }
            
            if (arrElem.hasField( FldCity.getInst())) 
            {
               mCity = arrElem.get(FldCity.getInst());
            }
            
            if (arrElem.hasField( FldState.getInst())) 
            {
               mState = arrElem.get(FldState.getInst());
            }
            
            if (arrElem.hasField( FldZip.getInst())) 
            {
               mZip = arrElem.get(FldZip.getInst());
            } 
         }
         
         //set the values
         String tmpAccountNo = String.valueOf( mAccountNumber );
         // Shows the number passed to the constructor, not the account number read from the
         // name-info elements.
         fldAccountNo.setText( tmpAccountNo );
         fldStatus.setText( mStatus );
         fldFirstName.setText( mFirstName );
         fldLastName.setText( mLastName );
         fldCompany.setText( mCompany );
         fldCountry.setText( mCountry );
         fldStreetAdd.setText( mStreetAdd );
         fldCity.setText( mCity );
         fldState.setText( mState );
         fldZip.setText( mZip );
      }
      catch( Exception e )
      {
         // Only the message is logged. Labels set before the failure keep their new text, and the
         // rest stay blank.
         DefaultLog.log( this, 2, e.getMessage() );
      }
   }

   /**
    * Access the CM and get the account details.
    */
   private void getAccountDetails()
   {
      FList in = new FList();
      try
      {
         // Identifies the account by database 1, the parsed number and the "/account" type.
         in.set(FldPoid.getInst(), new Poid( 1, mAccountNumber,ACCOUNT_STRING ) );
         // Status and the name fields set below are given without real values; they mark which
         // fields the request names.
         in.set(FldStatus.getInst(), 0 );
         
         FList name = new FList();
         name.set( FldAddress.getInst());
         name.set( FldCity.getInst());
         name.set( FldCompany.getInst());
         name.set( FldCountry.getInst());
         name.set( FldFirstName.getInst());
         name.set( FldLastName.getInst());
         name.set( FldState.getInst());
         name.set( FldZip.getInst());
         
         FList arg = new FList();
         // The name fields go into the name-info array as a single element at index -1.
         arg.setElement( FldNameinfo.getInst(), -1, name );
         
         // Merges the name-info array held in arg into the input list next to the Poid and status.
         in.append( arg );
         
         // The response becomes the shared out list read by setValues. On an exception the
         // assignment never happens, so out stays null and setValues returns early.
         out = conn.opcode( 4, in );
      }
      catch( Exception e )
      {
         DefaultLog.log( this, 2, e );
      }
   }
}
