package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pfc.ui.accountsearch.AccountSearchDlg;

import java.util.ResourceBundle;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Account search limited to accounts owning a roaming incollect settlement service; results pass
 * through RoamingController.
 */
public class RoamingAccountSearchDialog extends AccountSearchDlg
{
    
    private PortalContext ctx;
    
    private final String SERVICE_TYPE = "/service/settlement/roaming/incollect";

	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
    
    /**
     * Constructor for the RoamingAccountSearchDialog class.  
     *  
     */
    public RoamingAccountSearchDialog()
    {
        this(PricingCenter.getInstance().getApplicationFrame());
    }

    /**
     * Constructor for the RoamingAccountSearchDialog class.
     * @param frame the parent frame
     */
    public RoamingAccountSearchDialog(JFrame frame)
    {
        super(frame);
        setTitle( mBundle.getString( "search.title" ) );
        // The clone is kept in ctx. getInputFList reads the current database from it, so if
        // cloning failed every search shows the warning.
        setConnection(getClonedConnection());
    }

    /**
     * Returns the selected account number..
     * @return The account number selected by the user
     */
    public String getSelectedAccountNo()
    {
        return super.getSelectedAccountNo();
    }
    /**
     * Gets the filtered (display) information from the Customer search. The
     * input Flist will contain all information regarding the search. The
     * current implementation merely passes the input Flist onto the
     * RoamingController to retrieve the information.
     * @param inFlist
     *            the input Flist containing the information regarding the
     *            account search
     * @return The list of accounts matching the customer search
     */
    public FList getFilteredSearchResults(FList inFlist)
    {
        return RoamingController.getInstance().getFilteredAccountFlist(inFlist);
    }
    
    
    /**
     * Override method for the getInputList method.
     * Extends the default search template with /purchased_product so that
     * only accounts owning a roaming incollect settlement service are found.
     */
    public FList getInputFList()
    {
        FList flDefault = null;
        try
        {
            flDefault = super.getInputFList();
            
            //Add /purchased_product to the search template.
            StringBuffer sb = new StringBuffer();
            sb.append(flDefault.get(FldTemplate.getInst()));
            // Inserts before the space preceding "where": "/account 1 where" becomes "/account 1,
            // /purchased_product 2  where". Without "where" the index is -2, the insert throws,
            // and the default list comes back unchanged.
            int whereIndex = sb.indexOf("where") - 1;
            sb.insert(whereIndex, ", /purchased_product 2 " );
            // Starting at 3: "2.F3 LIKE V3" with ARGS[3] the service poid, then "1.F4 LIKE 2.F5"
            // with ARGS[4] POID and ARGS[5] ACCOUNT_OBJ.
            int maxarg = mAccountEntryPnl.getIndex();
                 sb.append("and 2.F" ).append(maxarg).append( " LIKE V").append(maxarg).append( " ");
                flDefault.set(FldTemplate.getInst(), sb.toString());
                // Add PIN_FLD_ARGS part
                FList flArg2 = new FList();
                flArg2.set(FldServiceObj.getInst(),new Poid(ctx.getCurrentDB(), -1, SERVICE_TYPE, 0));
                flDefault.setElement(FldArgs.getInst(), maxarg++, flArg2);
                
                //Add the account poid to our select
                sb.append("and 1.F" ).append(maxarg).append( " LIKE 2.F").append(maxarg+1).append( " ");
                flDefault.set(FldTemplate.getInst(), sb.toString());
                // Add PIN_FLD_ARGS part
                FList flArg3 = new FList();
                flArg3.set(FldPoid.getInst());
                flDefault.setElement(FldArgs.getInst(), maxarg++, flArg3);
                
                FList flArg5 = new FList();
                flArg5.set(FldAccountObj.getInst());
                flDefault.setElement(FldArgs.getInst(), maxarg++, flArg5 );
        }
        catch (Exception e)
        {
            DefaultLog.log(this, 2, e.getMessage());
            JOptionPane.showMessageDialog( this, mBundle.getString( "search.warning.process.request" ), 
            		mBundle.getString( "search.title" ), JOptionPane.INFORMATION_MESSAGE);
        }
        // On failure this is null if the default list could not be built, otherwise possibly
        // partly extended.
        return flDefault;
    }
    
    /**
     * Method to clone a connection in PortalContext form.
     * 
     * @return The cloned connection as a PortalContext
     */
    private PortalContext getClonedConnection()
    {
        // Cloned once and cached; on failure null is returned and the next call tries again.
        if (ctx == null)
        {
            try
            {
                ctx = PricingCenter.getInstance().getCombinedConnection().cloneConnection();
            }
            catch (EBufException e)
            {
                if (DefaultLog.doLog(2))
                    DefaultLog.log(this, 2, e);
            }

        }
        return ctx;
    }
    
	/** * Calls the JHELP and attempts to show the user requested help. */
    public void performHelpAction()
    {
        HelpBroker hb;
        try
        {
           
        	// Restored in finally. Only BadIDException is handled; other failures, such as a
        	// broker that is not a DefaultHelpBroker, propagate.
        	PricingCenterUtils.setWaitCursor( this );
        	
            hb = PricingCenter.getInstance().getHelpBroker();
            
            ((DefaultHelpBroker) hb).setActivationWindow(this);
            
            hb.setDisplayed(true);
            
            hb.setCurrentID("RoamingAccountSearchDialog");
        }
        catch(BadIDException e)
        {
			String msg = "Bad Help ID: " + e.getID(); 
			PricingCenterUtils.log( 2, msg );
        }
        finally
        {
            PricingCenterUtils.setNormalCursor( this );            
        }
    }
}
