package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.systemfilterset.SystemProductDiscount;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.SystemFilterSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of SystemProductDiscount rows. Only the selection column is editable from the table.
 * Date edits arrive through setValueAt with a view row index.
 */
public class ProductDiscountTableModel extends AbstractTableModel
{
	public static int COL_PRODUCT_DISCOUNT_SELECTED = 0;
	public static int COL_TYPE=1;
	public static int COL_NAME=2;
	public static int COL_VALID_FROM=3;
	public static int COL_VALID_TO=4;
	public static int COL_PRIORITY=5;
	/**
	 * Column count, used to size columnClass. Every column index above must stay below it.
	 */
	public static int NUM_OF_PRODUCTS_DISCOUNTS=6;

	private ArrayList columns;

	private ArrayList dataArray;

	private Class columnClass[] = new Class[NUM_OF_PRODUCTS_DISCOUNTS];

	int selectedCount = 0;

	private PFCTable mTable;

	private SystemFilterSet mFilterSet;

	private PropertyChangeSupport mPropertySupport;

	//constant defining a property change event
	public final static String ENABLE_DELETE_BUTTON = "enabledeletebutton";
	public final static String ENABLE_OVERRIDE_VALIDITY_PERIOD_BUTTON = "enableoverridevalidityperiodbutton";

	public ProductDiscountTableModel(ArrayList columns, PFCTable table)
	{
		// Data stays null until setDataArray. Row count and values read as empty meanwhile, but
		// addRow and deleteSelectedRows need data.
		this(null, table, columns);
	}

	public ProductDiscountTableModel(ArrayList data, PFCTable table, ArrayList columns)
	{
		super();

		this.columns = columns;
		dataArray = data;
		columnClass[COL_PRODUCT_DISCOUNT_SELECTED] = Boolean.class;
		columnClass[COL_TYPE] = String.class;
		columnClass[COL_NAME] = String.class;
		columnClass[COL_VALID_FROM] = Date.class;
		columnClass[COL_VALID_TO] = Date.class;
		columnClass[COL_PRIORITY] = BigDecimal.class;
		mTable = table;

		mPropertySupport = new PropertyChangeSupport(this);
	}

	/**
	* Adds the property change listener to the property change listener list.
	* property change listener will listens the below property change event,
	* ENABLE_DELETE_BUTTON : Fired when the row selection in the Product &
	* discount dialog table changes.
	* @param listener :  Property Change Listener.
	* @exception None.
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		// Null listeners are ignored.
		if(listener != null)
			mPropertySupport.addPropertyChangeListener(listener);
	}

	/**
	* Removes the property change listener from the property change listener list.
	* @param listener :  Property Change Listener.
	* @exception None.
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		if(listener != null)
			mPropertySupport.removePropertyChangeListener(listener);
	}

	public void setDataArray(ArrayList data)
	{
		dataArray = data;
		selectedCount = 0;
		fireTableDataChanged();
		// Runs after the model event so the sorter behind mTable learns of the replaced data.
		PricingCenterUtils.informSorterOfModelChange(mTable);
	}

	/**
	* setSystemFilterSet sets the filter set object.
	* @param filterSet :	Existing system filter set.
	* @return None.
	* @exception None.
	*/
	public void setSystemFilterSet(SystemFilterSet filterSet)
	{
		mFilterSet = filterSet;
	}

	public boolean isCellEditable( int row, int column)
	{
		// Date columns are still changed by callers that invoke setValueAt directly.
		return column == COL_PRODUCT_DISCOUNT_SELECTED;
	}

	public SystemProductDiscount getSystemProductDiscount(int row)
	{
		SystemProductDiscount productDiscount = null;
		// Row -1 (no selection) gives null. Other rows are used as model indexes without mapping.
		if (row != -1)
			productDiscount = (SystemProductDiscount)dataArray.get(row);

		return productDiscount;
	}

	/**
	* addRow adds the row to the data list.
	* @param rowData :	product or discount to add.
	* @return None.
	* @exception None.
	*/
	public void addRow(SystemProductDiscount rowData)
	{
		dataArray.add( rowData);
		super.fireTableRowsInserted( dataArray.size()-1 ,dataArray.size()-1);
	}

	public int getRowCount()
	{
		//If invoked before table is intialised, avoid NPE.
		if(dataArray == null)
			return 0;
		return dataArray.size();
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public void deleteSelectedRows()
	{
		SystemProductDiscount temp = null;
		// Walks backwards so removals do not shift rows not yet visited. Only the exact type
		// "Discount" goes to the discount list. Anything else goes to the product list.
		for( int i = dataArray.size()-1 ; i>= 0 ; i--)
		{
			temp = (SystemProductDiscount)dataArray.get( i );
			if( temp.isSelected())
			{
				if(mFilterSet != null)
				{
					if( temp.getType().equals("Discount"))
						mFilterSet.removeFromDiscountList(temp.getUniqueId());
					else
						mFilterSet.removeFromProductList(temp.getUniqueId());
				}
				dataArray.remove(i);
			}
		}
		selectedCount = 0 ;
		fireTableDataChanged();
	}

	public String getColumnName(int columnIndex)
	{
		return (String)columns.get(columnIndex);
	}

	public Class getColumnClass(int columnIndex)
	{
		return columnClass[columnIndex];
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		//If invoked before table is intialised, avoid NPE.
		if(dataArray == null)
			return null;

		SystemProductDiscount rowObjects = (SystemProductDiscount)dataArray.get(rowIndex);

		if( columnIndex == COL_PRODUCT_DISCOUNT_SELECTED)
			return rowObjects.isSelected();
		else if( columnIndex == COL_TYPE)
			return rowObjects.getType();
		else if( columnIndex == COL_NAME )
			return rowObjects.getName();
		else if( columnIndex == COL_VALID_FROM )
			return rowObjects.getValidFrom();
		else if( columnIndex == COL_VALID_TO )
			return rowObjects.getValidTo();
		else if ( columnIndex == COL_PRIORITY )
			return rowObjects.getPriority();
		else
			throw new IllegalArgumentException( "Invalid column index");
	}

	public void setValueAt( Object value, int rowIndex, int columnIndex)
	{
		// The selection branch uses rowIndex directly as a model index, unlike the date branch.
		// The value must be a non-null Boolean.
		if (columnIndex == COL_PRODUCT_DISCOUNT_SELECTED)
		{
			SystemProductDiscount product = (SystemProductDiscount)dataArray.get(rowIndex);
			product.setSelected(((Boolean)value).booleanValue());
			if(product.isSelected())
				selectedCount = selectedCount + 1;
			else
				selectedCount = selectedCount - 1;
		}
		else if(value instanceof Date && (columnIndex == COL_VALID_FROM || columnIndex == COL_VALID_TO))
		{
			//The row index in the table model, is not necessarily the same as the table view.
			int index = ((SortTableController)mTable.getModel()).getDataRow(rowIndex);
			// Maps the view row to the model row. For example, view row 0 may be model row 3 after
			// sorting.
			SystemProductDiscount product = (SystemProductDiscount)dataArray.get(index);
			// Needs a filter set here. The product list is checked first. An id found in neither
			// list updates only the row.
			if(columnIndex == COL_VALID_FROM)
			{
				//Find out whether it is product or discount from the filter set and then
				//update the filter set Valid from value.
				if(mFilterSet.getProductList().containsKey(product.getUniqueId()))
				((SystemFilterSet.ProductDiscount)mFilterSet.getProductList().get(product.getUniqueId())).
									setValidFrom((Date)value);
				else if(mFilterSet.getDiscountList().containsKey(product.getUniqueId()))
					((SystemFilterSet.ProductDiscount)mFilterSet.getDiscountList().get(product.getUniqueId())).
										setValidFrom((Date)value);
				product.setValidFrom((Date)value);
			}
			else if(columnIndex == COL_VALID_TO)
			{
				//Find out whether it is product or discount from the filter set and then
				//update the filter set Valid to value.
				if(mFilterSet.getProductList().containsKey(product.getUniqueId()))
					((SystemFilterSet.ProductDiscount)mFilterSet.getProductList().get(product.getUniqueId())).
									setValidTo((Date)value);
				else if(mFilterSet.getDiscountList().containsKey(product.getUniqueId()))
					((SystemFilterSet.ProductDiscount)mFilterSet.getDiscountList().get(product.getUniqueId())).
										setValidTo((Date)value);
				product.setValidTo((Date)value);
			}
		}

		// Events fire after every call, including date edits and values of other types. Old and
		// new are always opposite, so listeners hear each one.
		boolean productDiscountsSelected = (selectedCount != 0);

		//Fire the event to enable/disale the delete button.
		mPropertySupport.firePropertyChange( ENABLE_DELETE_BUTTON,
		!productDiscountsSelected, productDiscountsSelected );
		//Fire the event to enable/disale the override validity button.
		mPropertySupport.firePropertyChange( ENABLE_OVERRIDE_VALIDITY_PERIOD_BUTTON,
		!productDiscountsSelected, productDiscountsSelected );
	}
}
