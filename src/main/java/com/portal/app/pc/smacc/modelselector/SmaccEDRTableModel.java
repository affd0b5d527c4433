package com.portal.app.pc.smacc.modelselector;

import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.systemfilterset.utils.EDRFieldNameValidator;
import com.portal.app.pc.systemfilterset.utils.EDRFieldValue;
import com.solution42.intsmacc.db.IntNLS;
import com.solution42.intsmacc.db.modelselector.IntSelectorDetail;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;
import com.solution42.jsa.util.nls.JsaNLS;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of EDR field name/value rows for one selector rule. It keeps the details loaded from
 * the database apart from the current rows, so it can build insert, update and delete lists.
 */
public class SmaccEDRTableModel extends AbstractTableModel
		implements EDRFieldNameValidator
{

	//	 columns
	public static int EDR_FIELD_SELECTED	= 0;
	public static int EDR_FIELD_NAME			= 1;
	public static int EDR_FIELD_VALUE			= 2;


	String[] columns =
		{
		"" ,
	JsaNLS.getNLS("int.smacc.db", "EDR_FLD_NAME") ,
	JsaNLS.getNLS("int.smacc.db", "VALUE")
	};

	//	 all EDRFieldValues are stored here
	private ArrayList dataArray;

	// this count will store the total lines selected
	private int selectedCount = 0;

	private Integer mSelectorRuleKey;

	// selector details loaded from the database, keyed by EDR field name
	private HashMap mOriginalSelectorHash;

	// EDR field names currently in use, mapped to the value to be stored
	private HashMap mDuplicateFieldCheck;

	// Registering PropertyChangeSupport
	private PropertyChangeSupport mPropertyChangeSupport;

	private boolean	mReadonly	= false;

	// changes in the model is notified to the PropertyChangelistener, which does the actual changes
	public static final String	ENABLE_DELETE_BUTTON	= "enable_delete_button";

	//THis is the default operator that shall be used every time
	public static final String DEFAULT_OPERATOR					= "RE";

	// constructor
	public SmaccEDRTableModel()
	{
		init();
	}

	/**
	 * function to initialize all the variables
	 */
	private void init()
	{
		mPropertyChangeSupport	= new PropertyChangeSupport ( this ) ;

		dataArray				= new ArrayList();

		mOriginalSelectorHash			= new HashMap();

		// set the selectorRule Key to null
		mSelectorRuleKey				= null;

		mDuplicateFieldCheck	= new HashMap();

	}

	/**
	 * initialize the EDRFieldValue ArrayList with all selector details for the given selector
	 * rule key
	 */
	private void loadSelectorDetails()
	{
		// A null key means nothing is loaded and the rows are left as they are.
		if ( mSelectorRuleKey == null )
			return;
		JsaResult result = null;
		try
		{

			IntSelectorDetail theSelectorDetail = new IntSelectorDetail( );
			String selfDescription = theSelectorDetail.getSelectSelfDescription();

			// The select text is cut at "where" and rebuilt, so it must contain "where" and either
			// "order by" or "into". A missing "where" makes substring throw, and the catch below
			// ends the load.
			int where = selfDescription.indexOf ( "where" ) ;
			int orderby = selfDescription.indexOf ( "order by" ) ;
			int into = selfDescription.indexOf ( "into" ) ;
			StringBuffer condn = new StringBuffer( selfDescription.substring( 0, where ) );

			condn.append ( " where " ).append( theSelectorDetail.getTablename() );

			condn.append(".selector_detail in (select IFW_SELECTOR_RULE_LNK.SELECTOR_DETAIL from IFW_SELECTOR_RULE_LNK " ) .
				append("where IFW_SELECTOR_RULE_LNK.SELECTOR_RULE = ") .append ( mSelectorRuleKey ).append(") ");
			// Only details with tailormade = 0 are loaded.
			condn.append ( " and " ).append( theSelectorDetail.getTablename() ).append( ".tailormade = 0 " );
			if( orderby != -1 )
			{
				// Keeps the original ordering clause; without one, the tail from "into" is kept.
				condn.append( selfDescription.substring( orderby ) ) ;
			}
			else
			{
				condn.append( selfDescription.substring( into ) ) ;
			}
			String fromWhereClause = condn.toString();

			result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select ( IntSelectorDetail.class,
				fromWhereClause);

			IntSelectorDetail holder;
			while ( result.hasNext() )
			{
				holder = (IntSelectorDetail)result.getObject();
				// Both maps are keyed by field name, so a repeated name keeps only the last row in
				// the maps while every row is still added to dataArray.
				mOriginalSelectorHash.put ( holder.getEdr_fld_nameColumn(), holder );
				mDuplicateFieldCheck.put ( holder.getEdr_fld_nameColumn(), holder.getValueColumn()) ;
				dataArray.add( new EDRFieldValue( holder.getEdr_fld_nameColumn() ,
				 holder.getValueColumn() ) ) ;
			}
		}
		catch ( Exception e )
		{
			// Any failure discards the rows and maps and is passed on to the caller.
			dataArray.clear();
			mOriginalSelectorHash.clear();
			mDuplicateFieldCheck.clear();
			fireTableDataChanged();
			throw new RuntimeException( e );
		}
		finally
		{
			if ( result!= null )
				try
				{
					// The result is closed whether or not the load succeeded.
					result.closeResult();
				}
				catch (JsaDBException e)
				{
					e.printStackTrace();
				}
		}
	}

	/**
	 * set the rule key selector expected to be working upon.
	 * @param selectorRuleKey
	 */
	public void setSelectorRuleKey(Integer selectorRuleKey)
	{
		setSelectorRuleKey(selectorRuleKey, true);
	}

	/**
	 * set the rule key selector expected to be working upon.
	 * @param selectorRuleKey
	 * @param uploadDetails true for upload fieldname value pair false otherwise
	 */
	public void setSelectorRuleKey(Integer selectorRuleKey, boolean uploadDetails)
	{
		this.mSelectorRuleKey = selectorRuleKey	;
		// Loading appends to the current rows and maps without clearing them and fires no table
		// event; call clearAllRows first to reload.
		if(uploadDetails) loadSelectorDetails();
	}

	/**
	 * add  PropertyChangeListener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChangeSupport.addPropertyChangeListener ( listener);
	}

	/**
	 * remove PropertyChangeListener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChangeSupport.removePropertyChangeListener ( listener);
	}

	/**
	 * remove all rows and clear the loaded and in-use field maps
	 */
	public void clearAllRows()
	{
		dataArray.clear();
		mOriginalSelectorHash.clear();
		mDuplicateFieldCheck.clear();
		fireTableDataChanged();
	}

	/**
	 * add a new EDRFieldValue object to the table model.
	 */
	public void addRow()
	{
		// A new row has no name, so it does not enter mDuplicateFieldCheck until a name is set.
		dataArray.add( new EDRFieldValue());
		fireTableRowsInserted( dataArray.size() - 1 , dataArray.size() - 1 );
	}

	/**
	 * deleted the selected lines from the model
	 */
	public void deleteSelectedRows()
	{
		int removeIndex;
		int oldSize = dataArray.size();
		// Walks backwards so removing row i does not shift rows not yet visited.
		for (int i=oldSize-1; i>=0; i--) 
		{

			if( (Boolean) getValueAt ( i, EDR_FIELD_SELECTED ) )
			{
				// Frees the field name so another row can choose it again.
				mDuplicateFieldCheck.remove( getValueAt( i , EDR_FIELD_NAME ) );				
				removeIndex	= i;
				dataArray.remove ( removeIndex );
			} 
		}
		// All selected rows are gone, so the counter restarts at zero; no ENABLE_DELETE_BUTTON
		// event is fired here.
		selectedCount = 0;
		super.fireTableDataChanged();
		
	}

	/**
	 * get the size/rows in the table model
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return dataArray.size();
	}

	/**
	 * get the columns in the table model
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return columns.length;
	}

	/**
	 * all cells are editable unless the model is read only
	 */
	public boolean isCellEditable( int rowIndex , int columnIndex )
	{		
		// Read-only applies to every cell, including the selection checkbox.
		return ( ! mReadonly );
	}

	/**
	 * return column name for given column index
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName( int columnIndex )
	{
		return columns[ columnIndex ];
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass ( int c )
	{
		if( c == EDR_FIELD_SELECTED )
		{
			return java.lang.Boolean.class;
		}
		return java.lang.String.class;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt ( int rowIndex, int columnIndex )
	{
		EDRFieldValue value = (EDRFieldValue)dataArray.get( rowIndex );
		if( columnIndex == EDR_FIELD_SELECTED )
		{
			return value.isSelected() ;
		}
		else if( columnIndex == EDR_FIELD_NAME )
		{
			return value.getName() ;
		}
		else if( columnIndex == EDR_FIELD_VALUE )
		{
			return value.getValue() ;
		}
		else
		{
			throw new IllegalArgumentException ( "Invaid column Index" );
		}
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 */
	public void setValueAt ( Object value, int rowIndex, int columnIndex )
	{
		// Null edits are ignored for every column.
		if ( value == null )
			return ;

		EDRFieldValue theValue = (EDRFieldValue)dataArray.get( rowIndex );
		if ( columnIndex == EDR_FIELD_SELECTED )
		{
			boolean v =  ( (Boolean)value ).booleanValue();

			theValue.setSelected ( v );

			if( theValue.isSelected() )
			{
				// The count changes on each call, so setting true twice on the same row counts
				// twice.
				selectedCount++;
			}
			else
			{
				selectedCount--;
			}
			// Old and new values are always opposite, so the event always fires; the new value is
			// true while the count is not zero.
			mPropertyChangeSupport.firePropertyChange( ENABLE_DELETE_BUTTON , selectedCount == 0 , selectedCount != 0 );

		}
		else if ( columnIndex == EDR_FIELD_NAME )
		{
			// Rejects a name already used by another row; re-entering the row's own name passes.
			if ( mDuplicateFieldCheck.containsKey ( value ) && ! value.equals( theValue.getName() ) )
			{
				String message = JsaNLS.getNLS ( IntNLS.MODELSELECTOR , "SELECT_DIFFERENT_FIELD" );
				JOptionPane.showMessageDialog( JsaGlobal.APPCENTER_FRAME, message );
				return ;
			}
			else
			{
				String nameBefore = theValue.getName();
				// First naming of the row: the current value is stored, as a regular expression
				// for String fields.
				if( nameBefore == null || nameBefore.trim().length() == 0 )
				{
					if( theValue.getValue() != null && "String".equalsIgnoreCase( (String)SystemFilterSetUtils.getInstance().getEDRFields().get( value ) ) )
					{
						mDuplicateFieldCheck.put ( value, SystemFilterSetUtils.convertTextIntoRegularExpression( theValue.getValue() ) ) ;
					}
					else
					{
						mDuplicateFieldCheck.put ( value, theValue.getValue() ) ;
					}
				}
				else
				{
					// On rename the old key is removed; a blank new name stores nothing. The field
					// type is looked up under the new name.
					mDuplicateFieldCheck.remove( nameBefore.trim() );
					if ( ((String)value ).trim().length() != 0 )
					{
						//check whether it is String field or not if it is String then add
						// regular expression as well
						if( ((String)SystemFilterSetUtils.getInstance().getEDRFields()
								.get( value )).equalsIgnoreCase( "String" ) )
						{
							mDuplicateFieldCheck.put( value , SystemFilterSetUtils.convertTextIntoRegularExpression( theValue.getValue()) ) ;
						}
						else
						{
							mDuplicateFieldCheck.put( value , theValue.getValue() );
						}
					}
				}

			}
			theValue.setName ( (String)value );
		}
		else if ( columnIndex == EDR_FIELD_VALUE )
		{
			// The two-element form sets the display text from element 0 and stores element 1
			// unchanged, with no regular expression conversion.
			if(value instanceof String[])
			{
				theValue.setValue( ( (String[]) value )[0] );
				mDuplicateFieldCheck.put( theValue.getName() , ( (String[]) value )[1] ) ;
			}
			else
			{
				theValue.setValue ( (String)value );		
				// A value entered before a name is kept in the row only.
				if( theValue.getName() != null && theValue.getName().trim().length() != 0 )
				{

					//check whether it is String field or not if it is String then add regular
					//expression as well
					if( ((String)SystemFilterSetUtils.getInstance().getEDRFields()
						.get( theValue.getName() )).equalsIgnoreCase( "String" ) )
					{
						value = SystemFilterSetUtils.convertTextIntoRegularExpression( (String) value );
					}
	
					// For String fields the stored value is the regular expression, while the row
					// keeps the plain text.
					mDuplicateFieldCheck.put ( theValue.getName() , value );
				}
			}				
		}
		else
		{
			throw new IllegalArgumentException( "Invalid column index" );
		}
	}

	/**
	 * Also true for names loaded from the database.
	 */
	public boolean isEDRFieldAlreadySelected ( String fieldName )
	{
		return mDuplicateFieldCheck.containsKey ( fieldName ) ;
	}


	public boolean isDataValid()
	{
		// Validates the row values as displayed, not the converted stored values.
		return SystemFilterSetUtils.getInstance().isFieldValueDataValid ( getEdrFieldValueMap() ) ;
	}

	public List getInsertionFieldsList()
	{
		// Returns null rather than an empty list when there are no rows.
		if( dataArray == null || dataArray.size() == 0 )
		{
			return null;
		}
		//Some dummy code values are required to be generated
		long startValueOfCode = System.currentTimeMillis();
		List insertList = new ArrayList();

		for( int i = dataArray.size() -1 ; i >= 0 ; i-- )
		{
			EDRFieldValue value = (EDRFieldValue) dataArray.get( i );
			// Rows whose name was not loaded are new and get the stored value from
			// mDuplicateFieldCheck.
			if( ! mOriginalSelectorHash.containsKey( value.getName() ) )
			{
				IntSelectorDetail selectorDetail	= new IntSelectorDetail();
				// Codes are the current milliseconds in base 32, incremented per row so they
				// differ within one call; for example, 1000 gives "v8".
				selectorDetail.setCodeColumn( Long.toString( startValueOfCode++ , 32 ) );
				selectorDetail.setOperatorColumn( DEFAULT_OPERATOR );
				selectorDetail.setEdr_fld_nameColumn( value.getName() );
				selectorDetail.setValueColumn( (String)mDuplicateFieldCheck.get( value.getName() ) );
				insertList.add( selectorDetail ) ;
			}
		}
		return insertList;
	}

	public List getUpdationFieldsList()
	{
		if( dataArray == null || dataArray.size() == 0 )
		{
			return null;
		}
		List updateList = new ArrayList();
		IntSelectorDetail holder;
		for( int i = dataArray.size() -1 ; i >= 0 ; i-- )
		{
			EDRFieldValue value = (EDRFieldValue) dataArray.get( i );
			if( mOriginalSelectorHash.containsKey( value.getName() ) )
			{
				holder = (IntSelectorDetail)mOriginalSelectorHash.get( value.getName() );
				// A row counts as changed when its displayed value differs from the loaded one;
				// the loaded holder itself is then given the stored value.
				if( ! ( holder.getValueColumn().equals( value.getValue() ) ) )
				{
					holder.setValueColumn( (String)mDuplicateFieldCheck.get( value.getName() ) );
					updateList.add( holder ) ;
				}
			}
		}
		return updateList;
	}

	public List getDeletionFieldsList()
	{
		// No rows with loaded details means every loaded detail is deleted; with no loaded
		// details, null is returned.
		if( dataArray == null || dataArray.size() == 0 ||
		    mOriginalSelectorHash.size() == 0)
		{
			if( mOriginalSelectorHash.size() != 0 )
			{
				//This implies that all values in selector should be removed
				return new ArrayList ( mOriginalSelectorHash.values() );
			}
			else 
			{
				return null;
			}
		}
		List deleteList = new ArrayList();
		
		// Loaded names that no row still uses are returned for deletion.
		HashMap map = new HashMap();
		for( int i = dataArray.size() -1 ; i >= 0 ; i-- )
		{
			EDRFieldValue value = (EDRFieldValue) dataArray.get( i );
			map.put( value.getName() , value ) ;
		}
		Set keySet = mOriginalSelectorHash.keySet();
		Iterator iterator = keySet.iterator();
		while( iterator.hasNext() )
		{
			String key = (String)iterator.next();
			if( ! ( map.containsKey( key ) ) )
			{
				deleteList.add( mOriginalSelectorHash.get( key ) ) ;
			}
		}
		return deleteList;
	}

	/**
	 * A later row with the same name overwrites an earlier one.
	 */
	HashMap getEdrFieldValueMap()
	{
		HashMap returnMap = new HashMap();
		int size = dataArray.size();
		for( int i= 0 ; i < size ; i++ )
		{
			EDRFieldValue value = (EDRFieldValue) dataArray.get( i );
			returnMap.put( value.getName() , value.getValue() );
		}
		return returnMap;
	}

	public void setReadOnly(boolean readonly)
	{
		mReadonly=readonly;
	}
}
