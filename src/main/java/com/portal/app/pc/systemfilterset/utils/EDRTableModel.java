package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.SystemFilterSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for EDR field rows (selection flag, field name, criteria). When a filter set is
 * attached, name and criteria edits are copied into it. Without one, only the rows change.
 */
public class EDRTableModel extends AbstractTableModel
{
	//Column indexes of the EDR fields table.
	public static int EDR_FIELD_SELECTED = 0;
	public static int EDR_FIELD_NAME = 1;
	public static int EDR_FIELD_VALUE = 2;

	private int tableType = -1;

	//constant defining a property change event
	public final static String ENABLE_DELETE_BUTTON = "enable_delete_button";

	private PropertyChangeSupport mPropertyChangeSupport;

	/**
	 * The default column headers below are built from this bundle. The String[] constructor
	 * replaces them.
	 */
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

	/** column names **/
	String [] columns = {"",mBundle.getString("systemfilterset.manager.edrfieldtable.field"),
						 mBundle.getString("systemfilterset.manager.edrfieldtable.criteria")};

	ArrayList dataArray  = new ArrayList();

	//TO keep the track of number of row selected in EDR field Table.
	int selectedCount = 0;

	//It represent the system filter set owning the data array in the edr field table.
	private SystemFilterSet mFilterSet;

	//------------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------------

	/**
	 * Default constructor.
	 */
	public EDRTableModel()
	{
		super();
		mPropertyChangeSupport = new PropertyChangeSupport(this);
	}

	/**
	 * Initializes the model with the given column names.
	 */
	public EDRTableModel(String[] columns)
	{
		super();
		mPropertyChangeSupport = new PropertyChangeSupport(this);
		// The given array sets the headers, and its length sets the column count.
		this.columns = columns;
	}

	/**
	 * Adds the given propert change listener to EDR field table model.
	 * @param listener The property change listener.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the given propert change listener from EDR field table model.
	 * @param listener The property change listener.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Removes all rows from the existing EDR Field Table
	 */
	public void clearAllRows()
	{
		dataArray.clear();
		fireTableDataChanged();
	}

	/**
	 * Sets the system filter set.
	 * @param filterSet The system filter set.
	 */
	public void setSystemFilterSet(SystemFilterSet filterSet)
	{
		mFilterSet = filterSet;
	}

	/**
	 * Sets the EDR field table data array.
	 * @param dataArray The data array.
	 */
	public void setDataArray(ArrayList dataArray)
	{
		// The selection count restarts at zero whatever selected flags the given rows already
		// carry.
		this.dataArray = dataArray;
		selectedCount = 0 ;
		fireTableDataChanged();
	}

	/**
	 * Adds the row at the last in the EDR field table.
	 */
	public void addRow(EDRFieldValue value)
	{
		dataArray.add(value);
		super.fireTableRowsInserted(dataArray.size()-1 ,dataArray.size()-1);
	}

	/**
	 * Sets the EDR field table type.
	 * @param type Type of the EDR field table.
	 */
	public void setTableType(int type)
	{
		tableType = type;
	}

	/**
	 * Deletes all the selected rows from the EDR field table
	 */
	public void deleteSelectedRows()
	{
		// Walks backwards so removing row i does not shift rows not yet visited.
		for (int i = dataArray.size() - 1; i >= 0 ; i--)
		{
			boolean selected = ((Boolean)getValueAt(i,EDR_FIELD_SELECTED)).booleanValue();
			if(selected)
			{
				// The name is read through the row before dataArray.remove(i), so the filter set
				// entry must be removed first.
				if (mFilterSet != null)
					mFilterSet.removeEdrField((String)getValueAt(i,EDR_FIELD_NAME));
				dataArray.remove(i);
			}
		}
		selectedCount = 0 ;
		super.fireTableDataChanged();
	}

	//------------------------------------------------------------------
	// TableModel Implementation
	//------------------------------------------------------------------


	/**
	  * Get the number of rows in the map
	  */
	  public int getRowCount()
	{
		  return dataArray.size();
	  }


	/**
	  * Get the number of columns
	  */
	  public int getColumnCount()
	{
		  return columns.length;
	  }


	/**
	 * All columns are always editable.
	 * @returns boolean indicating whether cell is editable.
	 */
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	/**
	 * Return the column label.
	 */
	public String getColumnName(int index)
	{
		return columns[index];
	}


	/**
	 * Get the class of a column.
	 * Column Selected is Boolean class while others are String object
	 */
	public Class getColumnClass(int columnIndex)
	{
		// A Boolean column lets JTable fall back to its check-box renderer and editor when no
		// others are set.
		if (columnIndex == EDR_FIELD_SELECTED)
			return Boolean.class;
		return String.class;
	}


	/**
	 * Return the value at [row, col].
	 */
	public Object getValueAt(int row, int column)
	{
		//get the name value object
		EDRFieldValue nv = (EDRFieldValue)dataArray.get(row);

		if (column == EDR_FIELD_SELECTED)
			return  nv.isSelected();
		else if (column == EDR_FIELD_NAME)
			return nv.getName();
		else if (column == EDR_FIELD_VALUE)
			return nv.getValue();
		else
			throw new IllegalArgumentException("Invaid column Index");
	}

	/**
	 * Set the value at [row, col]
	 */
	public void setValueAt(Object value, int row, int column)
	{
		// A null value leaves both the row and the filter set unchanged.
		if(value == null)
			return;

		//get the name value object
		EDRFieldValue nv = (EDRFieldValue)dataArray.get(row);

		// selection
		if (column == EDR_FIELD_SELECTED)
		{
			nv.setSelected(((Boolean)value).booleanValue());
			if(nv.isSelected())
				selectedCount = selectedCount + 1 ;
			else
				selectedCount = selectedCount - 1 ;
			// Old and new values are always opposite, so every selection edit fires. The new value
			// is true while at least one row is selected.
			mPropertyChangeSupport.firePropertyChange(ENABLE_DELETE_BUTTON, selectedCount==0, selectedCount !=0);
		}
		// field
		else if (column == EDR_FIELD_NAME)
		{
			//Before setting the field value title, find whether the field already exists.
			if(mFilterSet != null && mFilterSet.isEdrFieldExists((String)value) &&
				!value.equals(nv.getName()))
			{
				// Renaming to a name the filter set already holds is rejected, and nothing
				// changes. Keeping the row's own name is allowed.
				PricingCenterUtils.showErrorDialog(null,mBundle.getString("pricingcenter.edrfiltersets.edrfield")+
									" "+(String)value+" "+mBundle.getString("pricingcenter.edrfiltersets.alreadyexists"));
				return;
			}

			if (mFilterSet != null)
			{
				// The old name is kept here, because setName runs only at the end. The type lookup
				// below uses the new name.
				String id = nv.getName() ;
				// A named row is moved: the old entry is removed, and it is re-added under the new
				// name unless that name is blank. An unnamed row is simply added under the new
				// name.
				if( id != null && id.trim().length() !=0)
				{
					mFilterSet.removeEdrField(id.trim()) ;
					if (((String)value).trim().length() !=0)
					{
						// Fields typed "String" are stored as a regular expression built from the
						// text. Other types are stored as entered.
						if("String".equalsIgnoreCase((String)SystemFilterSetUtils.getInstance().getEDRFields().get(value)))
						{
							mFilterSet.addEdrFieldValue((String)value,SystemFilterSetUtils.convertTextIntoRegularExpression(nv.getValue()));
						}
						else{
							mFilterSet.addEdrFieldValue((String)value,nv.getValue());
						}
					}
				}
				else if(nv.getValue() != null &&
						"String".equalsIgnoreCase((String)SystemFilterSetUtils.getInstance().getEDRFields().get(value)))
					mFilterSet.addEdrFieldValue((String)value,SystemFilterSetUtils.convertTextIntoRegularExpression(nv.getValue()));
				else
					mFilterSet.addEdrFieldValue((String)value,nv.getValue());
			}
			nv.setName((String)value);
		}
		// value
		else if (column == EDR_FIELD_VALUE)
		{
			// The pair form stores element 1 as given, without the regular-expression conversion.
			if (value instanceof String[])
			{
				//The first element is the displayed value, the second one is stored in the filter set.
				nv.setValue(((String[])value)[0]);
				if(mFilterSet != null)
					mFilterSet.addEdrFieldValue(nv.getName(),((String[])value)[1]);
			}
			else {
				nv.setValue((String)value);
				// Until the row has a non-blank name, only the displayed value changes.
				if(mFilterSet != null && nv.getName() != null && nv.getName().trim().length() !=0)
				{
					if("String".equalsIgnoreCase((String)SystemFilterSetUtils.getInstance().getEDRFields().get(nv.getName())))
					{
						// The row keeps the plain text set above, and only the filter set gets the
						// converted form.
						value = SystemFilterSetUtils.convertTextIntoRegularExpression((String)value);
					}

					mFilterSet.addEdrFieldValue(nv.getName(),(String)value);
				}
			}

		}
		else
			throw new IllegalArgumentException("Invalid column index");

	}
}
