/*
 * Edits a network operator in a frame whose tabs hold bill runs, switches, products, rates and
 * CIBER OCC lists. When the pricing center is in use, "ok" and "apply" compare the account number
 * and fraud limits in NetworkOperatorPanel with the displayed IntNetworkOperator. If they differ,
 * the frame validates, opens a portal transaction, removes the old account entry and writes the
 * new one through RoamingController. It then runs the inherited action, and commits or aborts
 * depending on its outcome. All other commands, and the case where the pricing center is not in
 * use, go straight to TabbedFramePanel.
 */
package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.EBufError;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;
import com.solution42.intsmacc.db.interconnection.CiberOccListPanel;
import com.solution42.intsmacc.db.interconnection.ICProductRateListPanel;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;
import com.solution42.intsmacc.db.interconnection.NOBillRunListPanel;
import com.solution42.intsmacc.db.interconnection.NOProductListPanel;
import com.solution42.intsmacc.db.interconnection.SwitchListPanel;
import com.solution42.intsmacc.db.util.TabbedFramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.exceptions.JsaExceptionHandler;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class NetworkOperatorFramePanel extends TabbedFramePanel
{
	
	/**
	 * Supplies the localized texts for the information and error dialogs below.
	 */
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

	public NetworkOperatorFramePanel()
	{
		setEditPanel( new NetworkOperatorPanel() );

		// Set the size of the frame
		setPreferredSize(new Dimension( 660, 500 ));
	}

	public Class[] getTabPanels()
	{
		return new Class[] 
			{
				NOBillRunListPanel.class,
				SwitchListPanel.class,
				NOProductListPanel.class,
				ICProductRateListPanel.class,
				CiberOccListPanel.class
			};
	}

	/**
	 * On "ok" or "apply", writes account and fraud limit changes to the portal
	 * database in one transaction together with the module panel action.
	 */
	public boolean performModulePanelAction( ActionEvent actionEvent )
	{
		if( ! JsaGlobal.USE_PRICING_CENTER )
		{
			return super.performModulePanelAction( actionEvent );
		}

		String actionCommand = actionEvent.getActionCommand();

		if( actionCommand.equals( "ok" ) || actionCommand.equals( "apply" ) )
		{
			PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
			RoamingController rc = RoamingController.getInstance();
			NetworkOperatorPanel networkOperatorPanel = (NetworkOperatorPanel) getEditPanel();
			IntNetworkOperator dbObject = 
				(IntNetworkOperator ) networkOperatorPanel.getFieldManager().getDisplayedObject();
			String newAccountNo = networkOperatorPanel.account_noField.getText();
			String newPlmnId = networkOperatorPanel.plmn_idField.getText();
			HashMap newMap = networkOperatorPanel.getFraudLimits();
			String oldAccountNo = "";
			HashMap oldMap = new HashMap();
			if( dbObject.getAccount_noColumn() != null )
				oldAccountNo = dbObject.getAccount_noColumn().toString();
			
			// When one SDR limit covers all events, only the stored ".*" entry is compared. Other
			// stored entries then cannot by themselves mark the frame as modified.
			if( ! networkOperatorPanel.getRoamingPanel().isSDRLimitForAllEvents() )
			{
				oldMap = dbObject.getFraudLimits();
			}
			else
			{
				oldMap.put( ".*", dbObject.getFraudLimits().get( ".*" ) );
			}

			
			// These values are compared here and the modified flags are set on both the frame and
			// the panel. Otherwise a change made only to them would end in the early return below.
			if( ! newAccountNo.equals( oldAccountNo ) || ! newMap.equals( oldMap ) )
			{
				setModified( true );
				networkOperatorPanel.setModified( true );
			}

			// Nothing has changed, so the frame reports success without opening a transaction.
			if( ! isModified() )
				return true;

			if( ! networkOperatorPanel.validateAll() )
				return false;

			// An account number with no fraud limits is refused with an information dialog, and
			// nothing is written.
			if( ! newAccountNo.equals( "" ) && newMap.isEmpty() )
			{
				String msg = mBundle.getString ( "networkoperator.roaming.fraudlimits.information.msg" );
				PricingCenter pricingCenterInstance = PricingCenter.getInstance ();
				JOptionPane.showOptionDialog( this, msg, pricingCenterInstance.getAppName(), 
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null );
				return false;
			}

			// If the transaction cannot be opened, the frame shows the portal error and stops
			// before any write.
			try
			{
				ctx.transactionOpen( 65536 );
			}
			catch( EBufException pcmException )
			{
				PricingCenterUtils.showErrorDialog( this, 
					EBufError.getUserMessage( pcmException, ctx ) );
				return false;
			}
			boolean retVal = true;
			Object o = null;

			// The old account entry is deleted only when its number differs from the new text. For
			// example, old 100 and new "" deletes 100, and the next block writes nothing.
			Long oldAccountNoLong = dbObject.getAccount_noColumn();
			if( oldAccountNoLong != null )
			{
				if( ! oldAccountNoLong.toString().equals( newAccountNo ) )
				{
				 	rc.deleteFromPortalDatabase( ctx, oldAccountNoLong );
				}
			}
			// A portal write happens only for a non-empty account number, and only when the
			// account, the limits or the PLMN id differ from the stored object.
			if( ! newAccountNo.equals( "" ) && 
				( ! newAccountNo.equals( oldAccountNo ) || ! newMap.equals( oldMap ) 
					|| ! newPlmnId.equals( dbObject.getPlmn_idColumn() ) ) )
			{
				retVal = rc.commitToPortalDatabase( ctx, Long.valueOf( newAccountNo ), newPlmnId, newMap );
			}
			
			if( retVal )
			{
				// The handler is cleared so that only an exception raised by the inherited action
				// is seen in the check below.
				JsaExceptionHandler.setException(null);
				boolean cache = super.performModulePanelAction( actionEvent );
				
				// The commit runs only for "ok" when the inherited action returned true, or for
				// "apply" when it returned false, and in both cases only with no recorded
				// exception.
				if( JsaExceptionHandler.getException() == null && 
					( 
						( ( actionEvent.getActionCommand().equalsIgnoreCase( "ok" ) && cache ) ) ||
						( actionEvent.getActionCommand().equalsIgnoreCase( "apply" ) && ! cache ) 
					)
				)
				{
					try
					{
						ctx.transactionCommit();
						// The displayed object is updated only after the commit succeeded.
						dbObject.setFraudLimits( newMap );
						if( ! newAccountNo.equals( "" ) )
						{
							dbObject.setAccount_noColumn( Long.valueOf( newAccountNo ) );
						}
						else
						{
							dbObject.setAccount_noColumn( null );
						}
						return cache;
					}
					catch( EBufException pcmException )
					{
						if( DefaultLog.doLog( 2 ) )
							DefaultLog.log( this, 2, pcmException );
						PricingCenterUtils.showErrorDialog( this, 
							EBufError.getUserMessage( pcmException, ctx ) );
					}
				}
			}
			else
			{
				PricingCenterUtils.showErrorDialog( this, 
					mBundle.getString ( "networkoperator.roaming.commit.error.msg" ) );
			}

			// Every path that did not return after a successful commit arrives here, so the portal
			// writes are rolled back.
			try
			{
				ctx.transactionAbort();
			}
			catch( EBufException pcmException )
			{
				if( DefaultLog.doLog( 2 ) )
					DefaultLog.log( this, 2, pcmException );
			}
			
			return false;
		}

		return super.performModulePanelAction( actionEvent );
	}

}
