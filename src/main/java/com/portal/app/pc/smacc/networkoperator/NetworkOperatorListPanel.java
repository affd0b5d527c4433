/*
 * Lists network operators. When the pricing center is in use, it adds portal handling to two
 * steps. After each table refresh it puts a renderer on the account number column. Deleting
 * removes each selected operator's portal account entry and then the list rows, inside one portal
 * transaction that is committed only if every step succeeded.
 */
package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.utils.EBufError;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.controls.JsaTblPlus;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class NetworkOperatorListPanel extends SmaccListPanel
{

	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
	
	public NetworkOperatorListPanel()
	{
	}

	public NetworkOperatorListPanel( Class theListItemClass ) throws JsaDBException
	{
		super( theListItemClass );
	}

	/*
	 * Installs the account number renderer on the account number column.
	 */
	public void refreshTable() throws JsaDBException
	{
		super.refreshTable();

		// The column is found by comparing its header with the localized ACCOUNT_NO text. A column
		// with any other header keeps its default renderer.
		if( JsaGlobal.USE_PRICING_CENTER )
		{
			TableModel tm = table.getModel();
			TableColumnModel colModel = table.getColumnModel();
			int colCount = tm.getColumnCount();
			for( int i = 0; i < colCount; i++ )
			{
				TableColumn col = colModel.getColumn( i );
				if( col.getHeaderValue().equals( 
					JsaNLS.getNLS( "int.smacc.db", "ACCOUNT_NO" ) ) )
				{
					col.setCellRenderer( new AccountNoTableCellRenderer() );
				}
			}
		}
	}

	/**
	 * Deletes the selected network operators from the portal database and the
	 * list in one transaction.
	 */
	public void deleteAction()
	{
		if( ! JsaGlobal.USE_PRICING_CENTER )
		{
			super.deleteAction();
			return;
		}

		PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
		RoamingController rc = RoamingController.getInstance();
		try
		{
			ctx.transactionOpen( 65536 );
		}
		catch( EBufException pcmException )
		{
			PricingCenterUtils.showErrorDialog( this, 
				EBufError.getUserMessage( pcmException, ctx ) );
			return;
		}

		// Selected rows are processed from the last to the first.
		int[] selectionIndices = table.getSelectedRows();
		JsaListModel model = ( JsaListModel ) table.getModel();
		boolean retVal = true;
		for( int i = selectionIndices.length - 1; i >= 0; i-- )
		{
			IntNetworkOperator nwOpIndex = 
				(IntNetworkOperator) model.getElementAt(selectionIndices[i]);
			// The business object is updated before its account number is read.
			nwOpIndex.updateBusinessObject();
			// A failed portal delete shows an error but the loop goes on. The false result later
			// skips the list deletion and aborts the transaction.
			if( ! rc.deleteFromPortalDatabase( ctx, nwOpIndex.getAccount_noColumn() ) )
			{
				String msg = mBundle.getString ( "networkoperator.roaming.delete.error.msg" );
				PricingCenterUtils.showErrorDialog( this, msg );
				retVal = false;
			}
		}
		if( retVal )
		{
			try
			{
				// The handler is cleared so that a non-null exception afterwards can only come
				// from the inherited delete. Only then is the commit skipped.
				JsaExceptionHandler.setException( null );
				super.deleteAction();
				if( JsaExceptionHandler.getException() == null )
				{
					ctx.transactionCommit();
					return;
				}
				
			}
			catch( EBufException pcmException )
			{
				if( DefaultLog.doLog( 2 ) )
					DefaultLog.log( this, 2, pcmException );
			}
		}
		
		// Reached after a portal delete failure, an exception from the inherited delete, or a
		// failed commit; the abort discards the portal deletes.
		try
		{
			ctx.transactionAbort();
		}
		catch( EBufException pcmException )
		{
			if( DefaultLog.doLog( 2 ) )
				DefaultLog.log( this, 2, pcmException );
		}
	}

	/**
	 * Renders the account number of the network operator in the row.
	 */
	class AccountNoTableCellRenderer extends JLabel implements TableCellRenderer
	{
		/**
		 * The passed value is not used. A new label is built on each call from the operator at
		 * this row index in the list model, and shows empty text when the operator has no account
		 * number.
		 */
		public Component getTableCellRendererComponent( JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column )
		{
			JLabel comp = new JLabel();
			JsaListModel ilm = (JsaListModel) 
				( (JsaTblPlus) table ).getModel();
			IntNetworkOperator ino = (IntNetworkOperator) ilm.getElementAt( row );
			ino.updateBusinessObject();
			if( ino.getAccount_noColumn() != null )
				comp.setText( ino.getAccount_noColumn().toString() );
			else
				comp.setText( "" );
			return comp;
		}
	}
}
