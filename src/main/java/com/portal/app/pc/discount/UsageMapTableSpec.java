package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.AddRowButtonCellEditor;
import com.portal.app.pc.utils.AddRowButtonCellRenderer;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;

/**
 * Abstract table of event rows. Column 0 is the add-row button and column 1 is the event combo.
 * Subclasses supply the model, the flags and discount columns, and the writes back to the BO. The
 * last row counts as the empty row.
 */
public abstract class UsageMapTableSpec extends PFCTable implements ConstantProperties 

{
	protected static ResourceBundle sBundle		= PricingCenter.getInstance().getResourceBundle();

	protected boolean			mbTableHasBeenInitialised;
	/**
	 * Old value sent with every property change. Listeners only hear the event when the new value
	 * differs from it.
	 */
	private static  String	DEFAULT_OLD_VALUE = "old";
	 
	protected static final int	COL_ADDER	= 0;
	protected static final int	COL_EVENT	= 1;

	private static final int	COL_ADDER_WIDTH = 25;

	private JComboBox mEventListCombo;
	private JComboBox mFlagsCombo;

	protected ArrayList mEventColList;

	protected ArrayList mTableData;
	
	
	public UsageMapTableSpec()
	{
		super();

		setSortable(false);

		mTableData = new ArrayList();
		mEventColList = new ArrayList();
		// initTable calls the abstract createModel and getFlagsColumn during construction, so
		// subclass fields are still unset when those run.
		initTable();
	}

	public void valueChanged( ListSelectionEvent e )
	{
		// Skip the intermediate events fired while a selection is being dragged.
		if (e.getValueIsAdjusting())
			return;

		super.valueChanged( e );

		int selectedRow = getSelectedRow();
		// Selecting the last row raises emptyRowSelected instead of rowSelected. With zero rows
		// and no selection, -1 equals -1, so this fires too.
		if (selectedRow == getRowCount() - 1)
		{
			// Old and new values differ so the property change is always fired
			firePropertyChange("emptyRowSelected", DEFAULT_OLD_VALUE, "");
			return;
		}

		
		if (!this.isSelectedRowValid())
			return;
		
		String serviceName = (String)getModel().getValueAt(selectedRow, getDiscountModelColumn());
		
		firePropertyChange("rowSelected",DEFAULT_OLD_VALUE, serviceName);
	}

	public void updateDiscModel(int selectedRow, String serviceName)
	{
		getModel().setValueAt(serviceName , selectedRow, getDiscountModelColumn());
	}

	public void recycleTableData()
	{
		if( getModel() == null )
			return;
		
		if( mTableData == null )
			return;

		int numRows = getModel().getRowCount();
		// Assumes the model is a SortTableController wrapping a ListTableModel.
		ListTableModel model = ( ListTableModel )(( SortTableController )getModel()).getModel();
		// Rows are removed from the bottom up so the indexes still to be removed never shift.
		for( int row = numRows - 1; row >= 0; row-- )
			model.removeRow( row );
		
		mTableData.clear();
		// Cancel any open edit so a stale editor value is not written into the emptied table.
		resetEditors();

		// mEventColList holds one event list per row, indexed by row, so it is cleared together
		// with the rows.
		mEventColList.clear();

		mbTableHasBeenInitialised = false;
	}
	
	public ArrayList getEventList()
	{
		return mEventColList;
	}

	public abstract int getDiscountModelColumn();
	public abstract void deleteEvent();
	public abstract void addEvent();
	protected abstract void setEventTypeInBO(int row, String eventType);
	protected abstract void setFlagInBO(int row, String flagValue);
	protected abstract ListTableModel createModel();

	protected abstract int getFlagsColumn();
	
	protected boolean isSelectedRowValid()
	{
		if (this.getSelectedRow() == -1)
			return false;
		else 
			return true;
	}

	protected void setupEditors()
	{
		TableColumnModel columnModel = this.getColumnModel();
		DefaultCellEditor cellEditor;

		mEventListCombo = new JComboBox();
		mFlagsCombo = new JComboBox();

		// Set the custom rowAdder class as the renderer for the first column
		columnModel.getColumn(COL_ADDER).setCellRenderer(new AddRowButtonCellRenderer());
		columnModel.getColumn(COL_ADDER).setCellEditor(new AddRowButtonCellEditor(this));
		// Event List popup combo box(The Editor for this will be set based on the row)
		columnModel.getColumn(COL_EVENT).setCellEditor(new EventComboCellEditor(mEventListCombo));
		cellEditor = new DefaultCellEditor(mFlagsCombo);
		columnModel.getColumn(this.getFlagsColumn()).setCellEditor(cellEditor);

		// Attach the model to combo box.
		ArrayList flags = new ArrayList();
		flags.add(sBundle.getString("common.choice.inactiveorcancelled"));
		flags.add(sBundle.getString("common.choice.cancelled"));
		flags.add(sBundle.getString("common.choice.inactive"));
		flags.add(sBundle.getString("common.choice.never"));
		// Sorting uses the translated text, so the choice order follows the bundle's wording.
		Collections.sort(flags);

		DefaultComboBoxModel flagsModel = new DefaultComboBoxModel(flags.toArray());
		mFlagsCombo.setModel(flagsModel);
	}

	protected void resetEditors()
	{
		TableColumnModel columnModel = this.getColumnModel();
		DefaultCellEditor cellEditor = null;
		DefaultCellEditor flagsEditor = null;


		cellEditor = (EventComboCellEditor)columnModel.getColumn(COL_EVENT).getCellEditor();
		flagsEditor = (DefaultCellEditor)columnModel.getColumn(this.getFlagsColumn()).getCellEditor();

		if (cellEditor != null)
			cellEditor.cancelCellEditing();

		if (flagsEditor != null)
			flagsEditor.cancelCellEditing();
	}

	/**
	 * Bit 0x01 set means valid when inactive, and bit 0x02 set means not valid when cancelled. For
	 * example, 0 gives inactive, 1 gives never, 2 gives inactive-or-cancelled and 3 gives
	 * cancelled.
	 */
	protected String getFlagString(int flagVal)
	{
		String flagString = null;

		boolean inactive = !isValidWhenInactive(flagVal);
		boolean cancelled = !isValidWhenCancelled(flagVal);

		if (inactive && !cancelled)
			flagString = sBundle.getString("common.choice.inactive");
		else if (!inactive && cancelled)
			flagString = sBundle.getString("common.choice.cancelled");
		else if (!inactive && !cancelled)
			flagString = sBundle.getString("common.choice.never");
		else if (inactive && cancelled)
			flagString = sBundle.getString("common.choice.inactiveorcancelled");

		return flagString;
	}

	/**
	 * Inverse of getFlagString. It changes only bits 0x01 and 0x02 and keeps all other bits, so
	 * "cancelled" turns 0x10 into 0x13.
	 */
	protected int getFlagVal(int flagVal, String selectedChoice)
	{
		if (selectedChoice == sBundle.getString("common.choice.inactiveorcancelled"))
		{
			flagVal |= 0x02;
			flagVal &= ~0x01;
		}
		else if (selectedChoice == sBundle.getString("common.choice.cancelled"))
		{
			flagVal |= 0x02;
			flagVal |= 0x01;
		}
		else if (selectedChoice == sBundle.getString("common.choice.inactive"))
		{
			flagVal &= ~0x01;
			flagVal &= ~0x02;
		}
		else if (selectedChoice == sBundle.getString("common.choice.never"))
		{
			flagVal &= ~0x02;
			flagVal |= 0x01;
		}

		return flagVal;
	}

	private boolean isValidWhenCancelled(int flagVal)
	{
		int testBit = (flagVal & 0x02);
		return (testBit > 0) ? false : true;
	}

	private boolean isValidWhenInactive(int flagVal)
	{
		int testBit = (flagVal & 0x01);
		return (testBit != 0) ? true : false;
	}

	private void initTable()
	{
		
		  this.setModel(this.createModel(), false);
		  this.setupEditors();
 
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);				
		// Columns can't be reordered, column [0] holds the adder button.
		tableHeader.setReorderingAllowed(false);

		// Set column [0]'s(Adder button) width as it shouldn't look odd.
		( this.getColumnModel().getColumn(COL_ADDER) ).setMaxWidth(COL_ADDER_WIDTH);

		// Set Change Listener for Event combo box
		mEventListCombo.addActionListener(new EventColumnAction());
		// Set Change Listener for Flags combo box
		mFlagsCombo.addActionListener(new FlagsColumnAction());
	}

	class EventComboCellEditor extends DefaultCellEditor
	{
		public EventComboCellEditor(JComboBox selectionBox)
		{
			super(selectionBox);

			editorComponent = selectionBox;
			// Opens on a single click rather than the default double click.
			setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row , int column)
		{
			JComboBox jcb = (JComboBox) editorComponent;
			// One combo is shared by all rows and is refilled here from that row's own list.
			jcb.removeAllItems();

			UsageMapTableSpec umt = (UsageMapTableSpec)table;

			ArrayList items = (ArrayList)umt.getEventList().get(row);
			// Sort the drop down list of this row's events
			Collections.sort(items);
			// Attach the model to combo box.
			DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray());
			jcb.setModel(model);

			// Sets the Current selected item to currently selected row.
			String type = (String)umt.getValueAt(row, column);
			// This programmatic selection fires the action listener while the popup is hidden,
			// which is why the listeners check isPopupVisible.
			jcb.setSelectedItem(type);

			return (editorComponent);
		}
	}

	class FlagsColumnAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JComboBox comboBox = (JComboBox)e.getSource();
			String newFlagType = (String)comboBox.getSelectedItem();
			int selectedRow = getSelectedRow();
			int selectedCol = getSelectedColumn();

			// Ignore combo events unless the selection sits on this column.
			if (!isSelectedRowValid()  || selectedCol != getFlagsColumn())
				return;

			String oldFlagType  = (String)getModel().getValueAt(selectedRow, getFlagsColumn());

			// For some reason even if a value is selected by the user from a combo box it will call the
			// action handler... BUT we want to take action only if the user has selected a NEW VALUE!
			boolean bPopupVisible = comboBox.isPopupVisible();
			if (!oldFlagType.equals(newFlagType) && bPopupVisible)
			{
				// Update the BO
				setFlagInBO(selectedRow, newFlagType);
			}
		}
	}

	class EventColumnAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			JComboBox comboBox = (JComboBox)e.getSource();
			String newEventType = (String)comboBox.getSelectedItem();
			int selectedRow = getSelectedRow();
			int selectedCol = getSelectedColumn();

			if (!isSelectedRowValid()  || selectedCol != COL_EVENT)
				return;

			String oldEventType  = (String)getModel().getValueAt(selectedRow, COL_EVENT);

			// For some reason even if a value is selected by the user from a combo box it will call the
			// action handler... BUT we want to take action only if the user has selected a NEW VALUE!
			boolean bPopupVisible = comboBox.isPopupVisible();
			if (!oldEventType.equals(newEventType) && bPopupVisible)
			{
				setEventTypeInBO(selectedRow, newEventType);
			}
		}
	}

}
